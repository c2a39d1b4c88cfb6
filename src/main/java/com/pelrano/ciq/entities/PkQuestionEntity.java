/*
 * Holds one PK question as shown and played: title and image, correct option id, options, score,
 * timestamps and display flags. Props are tracked in two lists of one-entry maps, each mapping a
 * prop code to a flag. setPropsAttrackMeList and clearPropsAttrackMeList write the first list, and
 * getPropsISAttracked reads it. setPropsUsed and getPropsISUsed work the same way on the second.
 * Options are inner OptionsEntity objects built by the three add methods, which set the option
 * type to match the content given. The nested TitleType and OptionType enums belong to this class
 * alone.
 */
package com.pelrano.ciq.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PkQuestionEntity {
    private String questionId;
    private String CorrectOptionId;
    private String title;
    private String image;
    /**
     * Each element is a single-entry map from a prop code to whether that prop is currently active
     * on this question.
     */
    private ArrayList<HashMap<String, Boolean>> pkPropsAttrackMeList = new ArrayList<HashMap<String, Boolean>>();
    private ArrayList<HashMap<String, Boolean>> pkPropsListUsed = new ArrayList<HashMap<String, Boolean>>();
    private boolean globalShowRightChoosed = false;
    private boolean isShowOptions = false;
    private int score = 0;
    private long startTimestamp = 0;
    private long endTimestamp = 0;
    private TitleType titleType = TitleType.TitleTypeTxt;
    private OptionType optionType = OptionType.OptionTypeTxt;
    private int rightTotalScore = 0;

    public PkQuestionEntity() {
        // The options list is created here even though its field is declared further down, so
        // getOptions and the add methods never see null.
        options = new ArrayList<OptionsEntity>();
    }

    /**
     * Adds a new map on every call, even when the code is already listed, so one code can appear
     * more than once.
     */
    public void setPropsAttrackMeList(String code) {
        HashMap<String, Boolean> tmpHashMap = new HashMap<>();
        tmpHashMap.put(code, true);
        pkPropsAttrackMeList.add(tmpHashMap);
    }

    public void clearPropsAttrackMeList() {
        // Sets every flag in every map to false but keeps all entries, so getPropsISAttracked
        // turns false while the codes stay listed.
        for (int i = 0; i < pkPropsAttrackMeList.size(); i++) {
            Iterator<Map.Entry<String, Boolean>> iter = pkPropsAttrackMeList.get(i).entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Boolean> entry = iter.next();
                entry.setValue(false);
            }
        }
    }

    public Boolean getPropsISAttracked() {
        // Returns true as soon as any map still holds a true flag. An empty list, or one reset by
        // clearPropsAttrackMeList, gives false.
        for (int i = 0; i < pkPropsAttrackMeList.size(); i++) {
            if (pkPropsAttrackMeList.get(i).containsValue(true))
                return true;
        }
        return false;
    }

    public void setPropsUsed(String code) {
        HashMap<String, Boolean> tmpHashMap = new HashMap<>();
        tmpHashMap.put(code, true);
        pkPropsListUsed.add(tmpHashMap);
    }

    public Boolean getPropsISUsed(String code) {
        for (int i = 0; i < pkPropsListUsed.size(); i++) {
            // The first map holding the code decides the answer. setPropsUsed only stores true, so
            // a recorded code gives true and an unknown code gives false.
            if (pkPropsListUsed.get(i).containsKey(code)) {
                return pkPropsListUsed.get(i).get(code);
            }
        }
        return false;
    }


    public boolean getGlobalShowRightChoosed() {
        return globalShowRightChoosed;
    }

    public void setGlobalShowRightChoosed(boolean globalShowRightChoosed) {
        this.globalShowRightChoosed = globalShowRightChoosed;
    }

    public boolean getIsShowOptions() {
        return isShowOptions;
    }

    public void setIsShowOptions(boolean show) {
        isShowOptions = show;
    }

    public int getOptionsSize() {
        // Counts only the options, unlike getSize, which adds one.
        return options.size();
    }

    public ArrayList<OptionsEntity> getOptions() {
        return options;
    }

    private ArrayList<OptionsEntity> options;

    /**
     * This is a non-static inner class, so each instance needs an enclosing PkQuestionEntity; the
     * add methods below create options through this.
     */
    public class OptionsEntity {
        private OptionType OptionType;        // 选项类型
        private String OptionId;
        private String OptionContent;
        private String optionImage;
        /**
         * The two choice flags are kept apart, so each side of the PK can mark its own choice on
         * the same option.
         */
        private boolean leftChoosed = false;
        private boolean rightChoosed = false;
        private boolean showPropsFlipAnim = false;

        public boolean getLeftChoosed() {
            return leftChoosed;
        }

        public void setLeftChoosed(boolean leftChoosed) {
            this.leftChoosed = leftChoosed;
        }

        public boolean getRightChoosed() {
            return rightChoosed;
        }

        public void setRightChoosed(boolean rightChoosed) {
            this.rightChoosed = rightChoosed;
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
            this.OptionId = optionId;
        }

        public String getOptionContent() {
            return OptionContent;
        }

        public void setOptionContent(String content) {
            this.OptionContent = content;
        }

        public String getOptionImage() {
            return optionImage;
        }

        public void setOptionImage(String optionImage) {
            this.optionImage = optionImage;
        }

        public boolean getShowPropsFlipAnim() {
            return showPropsFlipAnim;
        }

        public void setShowPropsFlipAnim(boolean showPropsFlipAnim) {
            this.showPropsFlipAnim = showPropsFlipAnim;
        }

    }


    /**
     * The type is set to text, and only the content is filled in, so optionImage stays null.
     */
    public void addTxtOption(String optionId, String optionContent) {
        OptionsEntity optionsEntity = new OptionsEntity();
        optionsEntity.setOptionType(OptionType.OptionTypeTxt);
        optionsEntity.setOptionId(optionId);
        optionsEntity.setOptionContent(optionContent);
        options.add(optionsEntity);
    }

    /**
     * The type is set to image, and only the image is filled in, so OptionContent stays null.
     */
    public void addImageOption(String optionId, String imageContent) {
        OptionsEntity optionsEntity = new OptionsEntity();
        optionsEntity.setOptionType(OptionType.OptionTypeImage);
        optionsEntity.setOptionId(optionId);
        optionsEntity.setOptionImage(imageContent);
        options.add(optionsEntity);
    }

    /**
     * The type is set to text and image, and both content and image are filled in.
     */
    public void addTxtAndImageOption(String optionId, String optionContent, String imageContent) {
        OptionsEntity optionsEntity = new OptionsEntity();
        optionsEntity.setOptionType(OptionType.OptionTypeTxtAndImage);
        optionsEntity.setOptionId(optionId);
        optionsEntity.setOptionContent(optionContent);
        optionsEntity.setOptionImage(imageContent);
        options.add(optionsEntity);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }


    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public TitleType getTitleType() {
        return titleType;
    }

    public void setTitleType(TitleType type) {
        titleType = type;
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

    public void setCorrectOptionId(String CorrectOptionId) {
        this.CorrectOptionId = CorrectOptionId;
    }

    public int getRightTotalScore() {
        return rightTotalScore;
    }

    public void setRightTotalScore(int rightTotalScore) {
        this.rightTotalScore = rightTotalScore;
    }

    public int getSize() {
        // Returns one more than the option count, for example 5 for a question with 4 options.
        return options.size() + 1;
    }

    public enum TitleType {
        TitleTypeTxt,
        TitleTypeImage,
        TitleTypeTxtAndImage
    }

    /**
     * This nested enum is separate from com.pelrano.ciq.quiz.OptionType, which GateQuestionEntity
     * uses.
     */
    public enum OptionType {
        OptionTypeTxt,
        OptionTypeImage,
        OptionTypeTxtAndImage
    }

}
