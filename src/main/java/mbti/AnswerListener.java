package mbti;

/** The answer picked on a question: at once, or after a reward video when the question asks one. */
public interface AnswerListener {
    void onRewardRequired(int index, String answerKey);

    void onAnswerSelected(int index, String answerKey);
}
