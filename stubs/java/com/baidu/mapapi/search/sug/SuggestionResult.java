/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.sug.SuggestionResult): names that complete
 * a typed keyword; none (RESULT_NOT_FOUND) when nothing matches.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    public static class SuggestionInfo {
        /**
         * Only key here; Baidu's adds city, district, location.
         */
        public String key;
    }

    List<SuggestionInfo> suggestions;

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
