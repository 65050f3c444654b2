/*
 * Plain holder for one question, filled through its setters. Nothing here checks that index stays
 * within total or that each option has a key.
 */
package mbti;

/** One question of the test: its index, the last index, its text, and two options with their keys. */
public class QuestionData {
    /**
     * index and total are 0 until set.
     */
    private int index;
    private int total;
    private String question;
    private String optionA;
    private String optionB;
    /**
     * keyA and keyB pair with optionA and optionB; the strings are stored as given.
     */
    private String keyA;
    private String keyB;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getKeyA() {
        return keyA;
    }

    public void setKeyA(String keyA) {
        this.keyA = keyA;
    }

    public String getKeyB() {
        return keyB;
    }

    public void setKeyB(String keyB) {
        this.keyB = keyB;
    }
}
