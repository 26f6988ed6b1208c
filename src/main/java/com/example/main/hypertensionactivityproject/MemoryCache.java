package com.example.main.hypertensionactivityproject;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory cache of page images; every screen empties it with clear() to free memory.
 */
public class MemoryCache {

    /**
     * The synchronized wrapper lets clear() run from any thread without corrupting the map.
     */
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<>());

    public void clear() {
        cache.clear();
    }
}
