/*
 * Holds one question of a PK quiz: the title and image, the answer options, the correct option id,
 * the score, the answer time window, and flags that the quiz screen reads and sets for the left
 * and right sides. The add methods build the options. Each one creates an inner OptionsEntity tied
 * to this question and appends it to the options list in call order. Two lists of single-key maps
 * track props: one can be reset by setting its values to false, and the other is searched by prop
 * name. Every field is public as well as behind getters, so both paths read and write the same
 * state.
 */
package com.pelrano.ciq.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PkQuestionEntity {

    /**
     * The constructor sets this to TitleTypeTxt, and nothing here changes it when title or image
     * is set.
     */
    public enum TitleType{
        TitleTypeTxt,
        TitleTypeImage,
        TitleTypeTxtAndImage,
    }
    /**
     * This type exists both on the question and on each option, and the add methods set only the
     * option's own copy.
     */
    public enum OptionType{
        OptionTypeTxt,
        OptionTypeImage,
        OptionTypeTxtAndImage,
    }

    public String questionId;
    public String title;
    public String image;
    /**
     * Stored as given; nothing in this class checks it against the ids of the options.
     */
    public String CorrectOptionId;

    public TitleType titleType;
    public OptionType optionType;
    /**
     * The constructor creates this list empty; the add methods append to it in call order.
     */
    public ArrayList<OptionsEntity> options;

    //记录右边选择的答案的总得分
    public int rightTotalScore;

    //右边用户的引导已经关闭,直接显示右侧题目
    public boolean globalShowRightChoosed = false;

    //答题界面选项是否已装载
    public boolean isShowOptions = false;

    public int score;


    public long startTimestamp;
    public long endTimestamp;

    /**
     * Each call to setPropsAttrackMeList adds a new single-key map, so duplicate prop names are
     * kept as separate entries.
     */
    public ArrayList<HashMap<String,Boolean>> pkPropsAttrackMeList = new ArrayList<HashMap<String,Boolean>>();
    /**
     * Filled by setPropsUsed with one single-key map per call, each holding true.
     */
    public ArrayList<HashMap<String,Boolean>> pkPropsListUsed = new ArrayList<HashMap<String,Boolean>>();

    /**
     * Appends a new map instead of reusing an existing one, so calling it twice with the same prop
     * leaves two entries.
     */
    public void setPropsAttrackMeList(String prop)
    {
        HashMap<String,Boolean> map = new HashMap<String,Boolean>();
        map.put(prop, true);
        pkPropsAttrackMeList.add(map);
    }
    /**
     * Sets every value to false but keeps all entries and keys, so the list size stays the same
     * and getPropsISAttracked returns false until another prop is added.
     */
    public void clearPropsAttrackMeList()
    {
        for (int i=0;i<pkPropsAttrackMeList.size();i++)
        {
            HashMap<String, Boolean> map = pkPropsAttrackMeList.get(i);
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                entry.setValue(false);
            }
        }
    }
    /**
     * Returns true as soon as any map holds a true value; an empty list gives false. Example: add
     * "x", clear, then add "y": the "x" entry is false, the "y" entry is true, so the result is
     * true.
     */
    public Boolean getPropsISAttracked()
    {
        Boolean res = false;
        for (int i=0;i<pkPropsAttrackMeList.size();i++)
        {
            HashMap<String,Boolean> map = pkPropsAttrackMeList.get(i);
            if (map.containsValue(true) == true)
            {
                res = true;
                break;
            }
        }
        return res;
    }

    public void setPropsUsed(String prop)
    {
        HashMap<String,Boolean> map = new HashMap<String,Boolean>();
        map.put(prop, true);
        pkPropsListUsed.add(map);
    }
    /**
     * Only the first map that contains the key decides the result; if no map contains it, the
     * result is false.
     */
    public Boolean getPropsISUsed(String prop)
    {
        Boolean res = false;
        for (int i=0;i<pkPropsListUsed.size();i++)
        {
            if (pkPropsListUsed.get(i).containsKey(prop) == true)
            {
                res = pkPropsListUsed.get(i).get(prop);
                break;
            }
        }
        return res;
    }

    public boolean getGlobalShowRightChoosed() {
        return globalShowRightChoosed;
    }

    public void setGlobalShowRightChoosed(boolean b) {
        this.globalShowRightChoosed = b;
    }

    public boolean getIsShowOptions() {
        return isShowOptions;
    }

    public void setIsShowOptions(boolean b) {
        this.isShowOptions = b;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing PkQuestionEntity; the
     * add methods create it through this question.
     */
    public class OptionsEntity
    {
        public OptionType OptionType;
        public String OptionId;
        public String OptionContent;
        public String optionImage;
        /**
         * The left-side and right-side selections are tracked separately on each option, and both
         * start false.
         */
        public boolean leftChoosed = false;
        public boolean rightChoosed = false;
        //道具翻动动画
        public boolean showPropsFlipAnim = false;

        public boolean getLeftChoosed() {
            return  leftChoosed;
        }
        public void setLeftChoosed(boolean b)
        {
            this.leftChoosed = b;
        }

        public boolean getRightChoosed() {
            return rightChoosed;
        }
        public void setRightChoosed(boolean b)
        {
            this.rightChoosed = b;
        }

        public OptionType getOptionType() {
            return OptionType;
        }
        public void setOptionType(OptionType optionType) {
            this.OptionType = optionType;
        }

        public String getOptionId() {
            return OptionId;
        }
        public void setOptionId(String optionId) {
            OptionId = optionId;
        }

        public String getOptionContent() {
            return OptionContent;
        }
        public void setOptionContent(String optionContent) {
            OptionContent = optionContent;
        }

        public String getOptionImage() {
            return optionImage;
        }
        public void setOptionImage(String optionImage) {
            this.optionImage = optionImage;
        }

        public boolean getShowPropsFlipAnim() { return showPropsFlipAnim; }
        public void setShowPropsFlipAnim(boolean b) {
            this.showPropsFlipAnim = b;
        }
    }

	/**
	 * A new question starts as text-only with no options, a score of zero and zero timestamps.
	 */
	public PkQuestionEntity() {

        titleType = TitleType.TitleTypeTxt;
        optionType = OptionType.OptionTypeTxt;
        options  = new ArrayList<OptionsEntity>();

        score = 0;
        startTimestamp = 0;//开始答题的时间戳
        endTimestamp = 0;//允许答题的结束时间戳
        rightTotalScore = 0;
	}

    public int getOptionsSize()
    {
        return options.size();
    }

    /**
     * Returns the same list the add methods append to, so changes made through it affect this
     * question.
     */
    public ArrayList<OptionsEntity> getOptions()
    {
        return options;
    }

    /**
     * The option's image stays null, because only the id and the text are set.
     */
    public void addTxtOption(String optionId, String optionContent)
    {
        OptionsEntity option = new OptionsEntity();
        option.setOptionType(OptionType.OptionTypeTxt);
        option.setOptionId(optionId);
        option.setOptionContent(optionContent);
        options.add(option);
    }
    /**
     * The option's text stays null, because only the id and the image are set.
     */
    public void addImageOption(String optionId, String img)
    {
        OptionsEntity option = new OptionsEntity();
        option.setOptionType(OptionType.OptionTypeImage);
        option.setOptionId(optionId);
        option.setOptionImage(img);
        options.add(option);
    }
    public void addTxtAndImageOption(String optionId, String optionContent, String img)
    {
        OptionsEntity option = new OptionsEntity();
        option.setOptionType(OptionType.OptionTypeTxtAndImage);
        option.setOptionId(optionId);
        option.setOptionContent(optionContent);
        option.setOptionImage(img);
        options.add(option);
    }
    public int getScore() {
        return score;
    }

    public void setScore(int s) {
        score = s;
    }

    public String getQuestionId()
    {
        return questionId;
    }
    public void setQuestionId(String id) {
        questionId = id;
    }

    public long getStartTimestamp()
    {
        return startTimestamp;
    }
    public void setStartTimestamp(long timestamp)
    {
        startTimestamp = timestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
    public void setEndTimestamp(long timestamp)
    {
        endTimestamp = timestamp;
    }

    public TitleType getTitleType() {
        return titleType;
    }

    public void setTitleType(TitleType titleType) {
        this.titleType = titleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public void setOptionType(OptionType optionType) {
        this.optionType = optionType;
    }

    public String getCorrectOptionId() {
        return CorrectOptionId;
    }

    public void setCorrectOptionId(String correctOptionId) {
        CorrectOptionId = correctOptionId;
    }

    public int getRightTotalScore() {
        return rightTotalScore;
    }

    public void setRightTotalScore(int i) {
        rightTotalScore = i;
    }

    /**
     * Counts the question and each option as one item; for example, 4 options gives 5.
     */
    public int getSize() {
        //问题本身加上各选项
        return options.size() + 1;

    }
}
