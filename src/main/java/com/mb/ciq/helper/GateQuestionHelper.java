/*
 * Turns an HttpResult into quiz gate data. A 210 status carries only a gold requirement; any other
 * status has its DataList parsed into question entities. Each question has its numeric type codes
 * mapped to QuestionType and OptionType, its answer strings collected, and its options shuffled
 * into random order. A JSONException drops only the question or option being read and is printed,
 * so the returned lists can be shorter than the JSON arrays.
 */
package com.mb.ciq.helper;

import com.mb.ciq.entities.GateQuestionEntity;
import com.mb.ciq.entities.GateQuestionResultEntity;
import com.mb.ciq.entities.QuestionOptionEntity;
import com.mb.ciq.quiz.OptionType;
import com.mb.ciq.quiz.QuestionType;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GateQuestionHelper
{
	public static GateQuestionResultEntity handlerGetGateQuestionData(HttpResult httpResult)
	{
		GateQuestionResultEntity resultEntity = new GateQuestionResultEntity();
		// A 210 status takes the gold-count branch only, so the question entities on the result
		// are never set in that case.
		if (httpResult.Status == 210)
		{
			try
			{
				int needGolds = httpResult.Data.getInt("golds");
				resultEntity.setNeedGoldCount(needGolds);
			} catch (JSONException e)
			{
				e.printStackTrace();
				// If "golds" is missing or not an int, 100 is used as the gold count.
				resultEntity.setNeedGoldCount(100);
			}
		}
		else
		{
			resultEntity.setQuestionEntities(handlerQuestionData(httpResult));
		}
		return resultEntity;
	}

	public static ArrayList<GateQuestionEntity> handlerQuestionData(HttpResult httpResult)
	{
		// Stays null when DataList is null, so callers must tell "no data" (null) apart from "no
		// readable questions" (empty list).
		ArrayList<GateQuestionEntity> list = null;
		if (httpResult.DataList != null)
		{
			list = new ArrayList<GateQuestionEntity>();
			for (int quesIndex = 0; quesIndex < httpResult.DataList.length(); quesIndex++)
			{
				// The try spans the whole question, so a missing required key such as id, title,
				// quesUrl, result, optionList or optionType skips that question only.
				try
				{
					GateQuestionEntity questionEntity = new GateQuestionEntity();
					JSONObject questionJo = httpResult.DataList.getJSONObject(quesIndex);
					questionEntity.setId(questionJo.getInt("id"));
					questionEntity.setTitle(questionJo.getString("title"));
					// Codes 0 to 5 map in order; any other code falls back to Text.
					switch (questionJo.getInt("quesType"))
					{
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
					questionEntity.setQuesKnowledge(questionJo.getString("quesKnowledge"));
					questionEntity.setQuesUrl(questionJo.getString("quesUrl"));
					questionEntity.setAttachUrl(questionJo.getString("attachUrl"));

					JSONArray resultJA = questionJo.getJSONArray("result");
					ArrayList<String> resultList = parserQuestionResult(resultJA);
					questionEntity.setResult(resultList);

					JSONArray optionJA = questionJo.getJSONArray("optionList");
					ArrayList<QuestionOptionEntity> optionEntities = parserOptionList(optionJA);
					questionEntity.setOptionList(optionEntities);
					// Options are parsed before this switch because code 0 looks at an option's
					// type. That option is the first one after the shuffle, so it is a random one.
					switch (questionJo.getInt("optionType"))
					{
						case 0:
							try
							{
								// An empty option list sets no option type at all. Otherwise a
								// first-option type of 0 gives PictureSelect and every other value
								// gives SingleSelect. For example, type 0 gives PictureSelect, and
								// type -1 or 3 gives SingleSelect.
								if (questionEntity.getOptionList().size() > 0)
								{
									if (questionEntity.getOptionList().get(0).getType() == -1)
										questionEntity.setOptionType(OptionType.SingleSelect);
									else if (questionEntity.getOptionList().get(0).getType() == 0)
										questionEntity.setOptionType(OptionType.PictureSelect);
									else
										questionEntity.setOptionType(OptionType.SingleSelect);
								}
							} catch (Exception ex)
							{
								ex.printStackTrace();
							}
							break;
						case 1:
							questionEntity.setOptionType(OptionType.MutiSelect);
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
						default:
							// Unknown optionType codes fall back to SingleSelect.
							questionEntity.setOptionType(OptionType.SingleSelect);
							break;
					}
					list.add(questionEntity);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	private static ArrayList<String> parserQuestionResult(JSONArray resultJA)
	{
		ArrayList<String> resultList = new ArrayList<String>();
		if (resultJA != null)
		{
			// An entry that cannot be read is skipped, and the rest keep their server order.
			for (int i = 0; i < resultJA.length(); i++)
				try
				{
					resultList.add(resultJA.getString(i));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
		}
		return resultList;
	}

	private static ArrayList<QuestionOptionEntity> parserOptionList(JSONArray optionJA)
	{
		ArrayList<QuestionOptionEntity> optionEntities = new ArrayList<QuestionOptionEntity>();
		if (optionJA != null)
		{
			for (int i = 0; i < optionJA.length(); i++)
			{
				try
				{
					JSONObject optionJo = optionJA.getJSONObject(i);
					QuestionOptionEntity optionEntity = new QuestionOptionEntity();
					optionEntity.setId(optionJo.getInt("id"));
					optionEntity.setTitle(optionJo.getString("title"));
					optionEntity.setType(optionJo.getInt("type"));
					optionEntity.setUrl(optionJo.getString("url"));
					optionEntities.add(optionEntity);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Options are shuffled on every parse, so display order is random and never matches the
		// server order. Options skipped for missing keys are not in the list.
		Collections.shuffle(optionEntities);
		return optionEntities;
	}
}
