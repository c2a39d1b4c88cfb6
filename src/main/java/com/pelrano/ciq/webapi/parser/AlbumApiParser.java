package com.pelrano.ciq.webapi.parser;

import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;

public class AlbumApiParser {

    /**
     * The id of the photo the server added to the album, or -1 when the answer holds none.
     */
    public static int parserAddAlbumResult(HttpResult result) {
        if (result.Data == null) {
            return -1;
        }
        return JSONUtils.getInt(result.Data, "id", -1);
    }
}
