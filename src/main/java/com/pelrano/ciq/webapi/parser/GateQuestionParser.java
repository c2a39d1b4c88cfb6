/*
 * Turns quiz responses for a gate into entities: either the gold count the gate needs, or a list
 * of questions with their answers and options. handlerGetGateQuestionData chooses the branch from
 * the response status. For questions it calls handlerQuestionData, which maps the numeric quesType
 * and optionType codes to QuestionType and OptionType and uses parserQuestionResult and
 * parserOptionList for the nested arrays. Options are shuffled before the option type is chosen,
 * and that choice reads the first option.
 */
package com.pelrano.ciq.webapi.parser;

import com.pelrano.ciq.bean.GateQuestionEntity;
import com.pelrano.ciq.bean.GateQuestionResultEntity;
import com.pelrano.ciq.bean.QuestionOptionEntity;
import com.pelrano.ciq.ui.course.challenge.quiz.OptionType;
import com.pelrano.ciq.ui.course.challenge.quiz.QuestionType;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GateQuestionParser {

    public static GateQuestionResultEntity handlerGetGateQuestionData(HttpResult result) {
        GateQuestionResultEntity entity = new GateQuestionResultEntity();
        // Status 210 means the response carries a gold count in Data instead of questions, and the
        // entity then gets only that count. For example, {"golds":30} gives 30, while a missing or
        // unreadable golds falls back to 100.
        if(result.Status == 210) {
            try {
                entity.setNeedGoldCount(result.Data.getInt("golds"));
            } catch (JSONException e) {
                e.printStackTrace();
                entity.setNeedGoldCount(100);
            }
        }
        else {
            // Any other status is read as a question list; in that case the gold count is left
            // unset.
            entity.setQuestionEntities(handlerQuestionData(result));
        }
        return entity;
    }

    public static ArrayList<GateQuestionEntity> handlerQuestionData(HttpResult result) {
        // Returns null when DataList is absent, otherwise one entity per element. The org.json
        // getters throw on a missing key, so a question lacking any of id, title, quesType,
        // quesKnowledge, quesUrl, attachUrl, result, optionList or optionType is dropped whole
        // rather than added half filled.
        if (result.DataList != null) {
            GateQuestionEntity questionEntity;
            ArrayList<GateQuestionEntity> questionEntities = new ArrayList<GateQuestionEntity>();
            for (int i = 0; i < result.DataList.length(); i++) {
                try {
                    questionEntity = new GateQuestionEntity();
                    JSONObject jo = result.DataList.getJSONObject(i);
                    questionEntity.setId(jo.getInt("id"));
                    questionEntity.setTitle(jo.getString("title"));
                    // Codes 0 to 5 map to Text, Picture, Video, ScrollText, TextAndPicture and
                    // Audio; any other code falls back to Text.
                    switch (jo.getInt("quesType")) {
                        case 0:
                            questionEntity.setQuesType(QuestionType.Text);
                            break;
                        case 1:
                            questionEntity.setQuesType(QuestionType.Picture);
                            break;
                        case 2:
                            questionEntity.setQuesType(QuestionType.Video);
                            break;
                        case 3:
                            questionEntity.setQuesType(QuestionType.ScrollText);
                            break;
                        case 4:
                            questionEntity.setQuesType(QuestionType.TextAndPicture);
                            break;
                        case 5:
                            questionEntity.setQuesType(QuestionType.Audio);
                            break;
                        default:
                            questionEntity.setQuesType(QuestionType.Text);
                            break;
                    }

                    questionEntity.setQuesKnowledge(jo.getString("quesKnowledge"));

                    questionEntity.setQuesUrl(jo.getString("quesUrl"));
                    questionEntity.setAttachUrl(jo.getString("attachUrl"));
                    questionEntity.setResult(parserQuestionResult(jo.getJSONArray("result")));
                    // Options come back shuffled from parserOptionList, so option order is random
                    // from here on.
                    questionEntity.setOptionList(parserOptionList(jo.getJSONArray("optionList")));
                    switch (jo.getInt("optionType")) {
                        // Multiple choice: the first option's type picks the view. A type of 0
                        // gives MultiPicSelect, and anything else, -1 included, gives MultiSelect.
                        // With an empty option list no option type is set here. Because the list
                        // is shuffled, index 0 can be any option, so the result is only fixed when
                        // all options share one type.
                        case 1:
                            try {
                                if (questionEntity.getOptionList().size() > 0) {
                                    if (questionEntity.getOptionList().get(0).getType() == -1) {
                                        questionEntity.setOptionType(OptionType.MultiSelect);
                                    } else if (questionEntity.getOptionList().get(0).getType() == 0) {
                                        questionEntity.setOptionType(OptionType.MultiPicSelect);
                                    } else {
                                        questionEntity.setOptionType(OptionType.MultiSelect);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                questionEntity.setOptionType(OptionType.MultiSelect);
                            }
                            break;
                        case 2:
                            questionEntity.setOptionType(OptionType.FillIn);
                            break;
                        case 3:
                            questionEntity.setOptionType(OptionType.YesNo);
                            break;
                        case 4:
                            questionEntity.setOptionType(OptionType.LineLink);
                            break;
                        // Single choice follows the same rule as case 1: a first-option type of 0
                        // gives PictureSelect, anything else gives SingleSelect, and an empty list
                        // sets nothing.
                        case 0:
                            try {
                                if (questionEntity.getOptionList().size() > 0) {
                                    if (questionEntity.getOptionList().get(0).getType() == -1) {
                                        questionEntity.setOptionType(OptionType.SingleSelect);
                                    } else if (questionEntity.getOptionList().get(0).getType() == 0) {
                                        questionEntity.setOptionType(OptionType.PictureSelect);
                                    } else {
                                        questionEntity.setOptionType(OptionType.SingleSelect);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                questionEntity.setOptionType(OptionType.SingleSelect);
                            }
                            break;
                        default:
                            // Unknown optionType codes fall back to SingleSelect.
                            questionEntity.setOptionType(OptionType.SingleSelect);
                            break;
                    }
                    questionEntities.add(questionEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return questionEntities;
        }
        return null;
    }

    public static ArrayList<String> parserQuestionResult(JSONArray ja) {
        // Returns an empty list for null input. An entry that getString rejects is skipped, so
        // later answers shift down one index.
        ArrayList<String> result = new ArrayList<String>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                try {
                    result.add(ja.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static ArrayList<QuestionOptionEntity> parserOptionList(JSONArray ja) {
        // An option needs id, title, type and url, or it is skipped. The list is shuffled in place
        // on every call, so two parses of the same data can give different orders.
        ArrayList<QuestionOptionEntity> optionList = new ArrayList<QuestionOptionEntity>();
        QuestionOptionEntity optionEntity;

        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                try {
                    JSONObject jo = ja.getJSONObject(i);
                    optionEntity = new QuestionOptionEntity();
                    optionEntity.setId(jo.getInt("id"));
                    optionEntity.setTitle(jo.getString("title"));
                    optionEntity.setType(jo.getInt("type"));
                    optionEntity.setUrl(jo.getString("url"));
                    optionList.add(optionEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Collections.shuffle(optionList);
        return optionList;
    }
}
