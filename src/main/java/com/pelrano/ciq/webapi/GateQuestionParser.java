/*
 * Turns a question-request reply into entities. handlerGetGateQuestionData branches on the status:
 * 210 yields only a gold count, and any other status goes to handlerQuestionData. That method
 * reads each question from DataList, maps its numeric quesType and optionType codes to
 * QuestionType and OptionType, and fills answers and options through the two private helpers.
 * Options are shuffled during parsing, which also affects how optionType 0 is resolved.
 */
package com.pelrano.ciq.webapi;

import com.pelrano.ciq.entities.GateQuestionEntity;
import com.pelrano.ciq.entities.GateQuestionResultEntity;
import com.pelrano.ciq.entities.QuestionOptionEntity;
import com.pelrano.ciq.quiz.OptionType;
import com.pelrano.ciq.quiz.QuestionType;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GateQuestionParser {
    
    public static GateQuestionResultEntity handlerGetGateQuestionData(HttpResult result) {
        GateQuestionResultEntity entity = new GateQuestionResultEntity();
        // Status 210 carries no questions; the entity gets only the required gold count, and its
        // question list is left unset.
        if (result.Status == 210) {
            try {
                int needGoldCount = result.Data.getInt("golds");
                entity.setNeedGoldCount(needGoldCount);
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or non-integer golds value falls back to 100.
                entity.setNeedGoldCount(100);
            }
            
        } else {
           ArrayList<GateQuestionEntity> questionEntities = handlerQuestionData(result);
           entity.setQuestionEntities(questionEntities);
        }
        
        return entity;
    }
    
    public static ArrayList<GateQuestionEntity> handlerQuestionData(HttpResult result) {
        // Returns null when DataList is absent, unlike the helpers below, which always return a
        // list.
        ArrayList<GateQuestionEntity> gateQuestionEntities = null;
        
        if (result.DataList != null) {
            gateQuestionEntities = new ArrayList<GateQuestionEntity>();
            for (int quesIndex = 0; quesIndex < result.DataList.length(); quesIndex++) {
                // Every key here is read with a throwing getter, so one missing field drops that
                // whole question but not the others. For example, three questions where one lacks
                // attachUrl give a list of two.
                try {
                    GateQuestionEntity maGateQuestionEntity = new GateQuestionEntity();
                    
                    JSONObject maQuesJo = (JSONObject) result.DataList.getJSONObject(quesIndex);
                    maGateQuestionEntity.setId(maQuesJo.getInt("id"));
                    maGateQuestionEntity.setTitle(maQuesJo.getString("title"));
                    // Unknown codes fall back to Text, the same as code 0.
                    switch (maQuesJo.getInt("quesType")){
                        case 0: maGateQuestionEntity.setQuesType(QuestionType.Text); break;
                        case 1: maGateQuestionEntity.setQuesType(QuestionType.Picture); break;
                        case 2: maGateQuestionEntity.setQuesType(QuestionType.Video); break;
                        case 3: maGateQuestionEntity.setQuesType(QuestionType.ScrollText); break;
                        case 4: maGateQuestionEntity.setQuesType(QuestionType.TextAndPicture); break;
                        case 5: maGateQuestionEntity.setQuesType(QuestionType.Audio); break;
                        default: maGateQuestionEntity.setQuesType(QuestionType.Text); break;
                    }
                    maGateQuestionEntity.setQuesKnowledge(maQuesJo.getString("quesKnowledge"));
                    maGateQuestionEntity.setQuesUrl(maQuesJo.getString("quesUrl"));
                    maGateQuestionEntity.setAttachUrl(maQuesJo.getString("attachUrl"));
                    JSONArray resultJA = maQuesJo.getJSONArray("result");
                    ArrayList<String> resultList = parserQuestionResult(resultJA);
                    maGateQuestionEntity.setResult(resultList);
                    
                    JSONArray optionJA = maQuesJo.getJSONArray("optionList");
                    ArrayList<QuestionOptionEntity> list = parserOptionList(optionJA);
                    maGateQuestionEntity.setOptionList(list);
                    
                    // Codes 1 to 4 map directly, and any code other than 0 to 4 falls back to
                    // SingleSelect.
                    switch (maQuesJo.getInt("optionType")){
                        case 0: 
                            try {
                                // With code 0 the kind depends on the first option's type: 0 gives
                                // PictureSelect, and -1 or any other value gives SingleSelect.
                                // With no options nothing is set, and the entity keeps its
                                // default. Because the options were shuffled, a question whose
                                // options have mixed types can resolve differently from one parse
                                // to the next.
                                if (maGateQuestionEntity.getOptionList().size() > 0) {
                                    if (maGateQuestionEntity.getOptionList().get(0).getType() ==-1) {
                                        maGateQuestionEntity.setOptionType(OptionType.SingleSelect); 
                                    } else if (maGateQuestionEntity.getOptionList().get(0).getType() == 0) {
                                        maGateQuestionEntity.setOptionType(OptionType.PictureSelect); 
                                    } else {
                                        maGateQuestionEntity.setOptionType(OptionType.SingleSelect); 
                                    }
                                } 
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            break;
                        case 1: maGateQuestionEntity.setOptionType(OptionType.MutiSelect); break;
                        case 2: maGateQuestionEntity.setOptionType(OptionType.FillIn); break;
                        case 3: maGateQuestionEntity.setOptionType(OptionType.YesNo); break;
                        case 4: maGateQuestionEntity.setOptionType(OptionType.LineLink); break;
                        default: maGateQuestionEntity.setOptionType(OptionType.SingleSelect); break;
                    }
                    gateQuestionEntities.add(maGateQuestionEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        }
        
        return gateQuestionEntities;
    }
    
    /**
     * 解析问题回答数据
     */
    private static ArrayList<String> parserQuestionResult(JSONArray resultJA) {
        // Entries that cannot be read as strings are skipped; the rest keep their order, unlike
        // options.
        ArrayList<String> results = new ArrayList<String>();
        if (resultJA != null) {
            for (int resultIndex = 0; resultIndex < resultJA.length(); resultIndex++) {
                try {
                    results.add(resultJA.getString(resultIndex));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }
    
    /**
     * 解析选项数据
     */
    private static ArrayList<QuestionOptionEntity> parserOptionList(JSONArray optionJA) {
        ArrayList<QuestionOptionEntity> options = new ArrayList<QuestionOptionEntity>();
        if (optionJA != null) {
            for (int index = 0; index < optionJA.length(); index++) {
                try {
                    // Each option needs id, title, type and url; an option missing any of them is
                    // left out.
                    JSONObject optionJo = (JSONObject) optionJA.getJSONObject(index);
                    QuestionOptionEntity entity = new QuestionOptionEntity();
                    entity.setId(optionJo.getInt("id"));
                    entity.setTitle(optionJo.getString("title"));
                    entity.setType(optionJo.getInt("type"));
                    entity.setUrl(optionJo.getString("url"));
                    
                    options.add(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Shuffles in place, so each parse gives the options a new random order; the answer list
        // is not shuffled.
        Collections.shuffle(options);
        
        return options;
    }
    
}
