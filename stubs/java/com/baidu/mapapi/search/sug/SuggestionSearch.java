/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.sug.SuggestionSearch): suggestions from the
 * stand-in's place file (PoiData): names of the places in the city whose name or tags hold the
 * keyword (10 at most). Answers come later on the main looper; none after destroy().
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (PoiData.Place p : PoiData.places()) {
            if (result.suggestions.size() < 10 && PoiData.inCity(p, option.city) && PoiData.matches(p, option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                result.suggestions.add(info);
            }
        }
        if (result.suggestions.isEmpty()) {
            result.suggestions = null;
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        PoiData.deliver(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
