/*
 * Holds one survey question, its fields set once by the constructor and read through getters;
 * there are no setters.
 */
package sb;

import java.util.ArrayList;

/**
 * One survey question: its survey, id, text, type code and options.
 */
public class SurveyItem {
    String surveyId, questionId, question, questionType;
    ArrayList<String> options;

    public SurveyItem(String surveyId, String questionId, String question, String questionType, ArrayList<String> options) {
        this.surveyId = surveyId;
        this.questionId = questionId;
        this.question = question;
        this.questionType = questionType;
        this.options = options;
    }

    public String getSurveyId() { return surveyId; }
    public String getQuestionId() { return questionId; }
    public String getQuestion() { return question; }
    public String getQuestionType() { return questionType; }
    public ArrayList<String> getOptions() { return options; }
    /**
     * Returns the same list as getOptions, so checkbox and single-choice questions read their
     * choices from one field.
     */
    public ArrayList<String> getCheckboxOptions() { return options; }
}
