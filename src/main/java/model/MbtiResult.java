/*
 * Plain data holder for one personality type and its titled Characteristic sections. Every field
 * starts null, lists included, until a setter fills it. Setters store the given lists themselves,
 * so a caller's later changes show through the getters.
 */
package model;

import java.util.List;

/** A personality type: its letters, role, summary, description and characteristics. */
public class MbtiResult {
    private String alphabet;
    private String occupation;
    /**
     * Null until set; readers must check before iterating this list or the two below.
     */
    private List<String> summarize;
    private List<String> desc;
    /**
     * Each entry is a Characteristic with its own title and list of paragraphs.
     */
    private List<Characteristic> characteristics;

    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public List<String> getSummarize() {
        return summarize;
    }

    public void setSummarize(List<String> summarize) {
        this.summarize = summarize;
    }

    public List<String> getDesc() {
        return desc;
    }

    public void setDesc(List<String> desc) {
        this.desc = desc;
    }

    public List<Characteristic> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(List<Characteristic> characteristics) {
        this.characteristics = characteristics;
    }

    /** A titled section of paragraphs. */
    public static class Characteristic {
        private String title;
        /**
         * Null until set; stored as given, like the outer class's lists.
         */
        private List<String> desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getDesc() {
            return desc;
        }

        public void setDesc(List<String> desc) {
            this.desc = desc;
        }
    }
}
