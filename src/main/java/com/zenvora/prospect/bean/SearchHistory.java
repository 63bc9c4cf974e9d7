/*
 * Holds a single keyword, and its equality and hash depend only on that keyword, so two instances
 * with the same text act as one entry in sets and maps.
 */
package com.zenvora.prospect.bean;

public class SearchHistory extends BaseBean {

    private String keyWord;

    public SearchHistory() {
    }

    public SearchHistory(String keyword) {
        this.keyWord = keyword;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Equal only for the exact same class with an equal keyword. Two entries holding "pm25" are
     * equal, and two with null keywords are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchHistory that = (SearchHistory) o;

        return keyWord != null ? keyWord.equals(that.keyWord) : that.keyWord == null;
    }

    @Override
    public int hashCode() {
        return keyWord != null ? keyWord.hashCode() : 0;
    }

}
