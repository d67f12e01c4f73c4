/*
 * Stores six arrow images in the shared asset cache when the task runs. Each image is embedded
 * here as a Base64 string, decoded into raw PNG bytes, and added under a fixed asset key. All six
 * entries get the same expiry time. The task keeps no state, so all of its work happens in
 * execute.
 */
package ad.banner;

import android.util.Base64;

public final class ArrowImageCacheTask extends BaseTask {
    /**
     * The owner argument is not stored, so running the task twice just calls addAsset again with
     * the same keys and a fresh expiry.
     */
    public ArrowImageCacheTask(AssetPreloader owner) {
    }

    @Override
    public final void execute() {
        // The cache manager is fetched once through the AppContext singleton and reused for all
        // six adds.
        AssetCacheManager assetCacheManager = AppContext.getInstance().getAssetCacheManager();
        // cached arrow images expire after one day
        long expiryTime = System.currentTimeMillis() + 86400000L;
        // All six entries share the one expiryTime computed above (86400000 ms = 24 × 60 × 60 ×
        // 1000), so they expire together. Flag 0 is Base64.DEFAULT. A malformed string makes
        // decode throw IllegalArgumentException before addAsset runs, so that entry and every
        // entry after it would be skipped.
        assetCacheManager.addAsset("android/down_arrow.png", expiryTime, Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAB0AAAARCAYAAAAhUad0AAAAAXNSR0IArs4c6QAAALtJREFUOBG9000KAjEMBeBewosIHsKdOz3E3MCN6A29gnsF1wP6nsyDUOJPm4yFkA6ZydcMtJRS1ojLFBvk7LVEwzPiihjUnOBjihF5p0JCXqHHDWH7L9jXoiwS3rIQXDWo3i+Uv5SQTqNiZGIPZN+9HYSTeXDPxO/AkwW1z4CbwAy4C4zAIbAHTgFb4FTwF3gW8Bt8xwv2bnN/1EcZ2btONejewyj+CU6dsD6oB88K6gAW/gto4YMeWvMT58aUhb6A5rYAAAAASUVORK5CYII=", 0));
        // The 2x and 3x variants are separate entries with their own bytes. Each is keyed by its
        // full path string, so a lookup must use the exact key, suffix included.
        assetCacheManager.addAsset("android/down_arrow2x.png", expiryTime, Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADoAAAAiCAYAAAAOPsreAAAAAXNSR0IArs4c6QAAAVdJREFUWAnd2M2NwjAQBWAkbpz2Th/QAKctBG0DHDlCKXQBe9ttgB72xH8B8Cbg1QRhJw6O/ZyRnmwnRPiLDVLS691riGaF/D0ifTmWS/Ux0RmyRc7ID/KJlEpAO+T6lAPGY4S9BpjgGnmev4ynevKyeq8+JMdOCDNWkN+O+V9w7gMpSrarDcqMFeSmYu4y/wlSVBWUEVu1knrh/qGurasvOOK2MGxjH2Rp68qf0R7RKFs/NdYHKYYvpFQjjARhA+rjqbC+yGVJqAbM2GBI42XEBkcyYltDMmFbRzJgoyFTYqMjU2CTIWNikyNjYGmQbWLpkG1gaZEhsfTIENhskO9gs0M2xf7iQv3Y5+ovzJewtD5PPS6YPmd9nkyNDomlRZqbLO+U6r6p0Kun+/TIEFi636RB2domK5sd0uB9sNkifbDZI+tgO4N0YTuHfIXtLFJj52YQs70BhGdR6LIU2a8AAAAASUVORK5CYII=", 0));
        assetCacheManager.addAsset("android/down_arrow3x.png", expiryTime, Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAFcAAAAzCAYAAADirZQgAAAAAXNSR0IArs4c6QAAAhlJREFUeAHt2TFOwzAUBuDuXACE6NKTwMYVGBkZYEBcgAHBzMg5WOAGLJygXUBiY6jEDP8TfdJrGid24sTxe7b0ZMd2rOaTa8fKbLadznH5jPjaBJWprqR/gQNkj4g3xBrxjnhCLBDOtI+WV8SvI6jtEGE5neHhvxF1Rj+ov3DhNMHyYCvcPHcNoLz+Es/HDk35adWB/vZNN8g2i8BXAT4f6LsngWldlYBtZUvAvjNWmh1LXNq8ZKNP2QJwF1iyu+6LS4NoBu4Ku4MbuizIma0RuA8s2ZzImRuyoUlYLmsCDtm8+Pll/gnYrQ2NoF8QslNoWQNwX1gy23kVI1w6ICwRoaiyf87AMWDvCNKVjtBgETgG7IMLVdZbAx4NlpGtAI8OawU4Gax24OSwWoEnA6sNeHKwWoAnC5s78ORhcwXOBjY34OxgYwLTUXvOA0bOs4VlhxgnuSGAs4edKrAa2NjA9E/ok9TBMkasJaIrsFrY1MDqYVMBm4EdG9gc7FjAZmGHBjYPOxRwgWXZTR7rNe0W48lP+V3K95XfpuIyBnAXTHmPSlieHSmBVcOmBDYBmwLYFOyYwCZhxwA2DTskcIFlXeQx3yIKrIDlYgzgAsuaNXkf4AJbA1qtoq/BS4Q8WbWVC2xVseE6BLjANkC6mnyAC6xLz6OegFeIumWhwHoAtnWpAy6wbWoB7RK4wAbA+XYl4BvfzlPp9wcsAzhTu4an6AAAAABJRU5ErkJggg==", 0));
        // The up-arrow keys mirror the down-arrow set, in the same order: base, then 2x, then 3x.
        assetCacheManager.addAsset("android/up_arrow.png", expiryTime, Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAB0AAAARCAYAAAAhUad0AAAAAXNSR0IArs4c6QAAAL9JREFUOBG11LENwjAQheEwAiULIHagocsONNTsQgvjMAI9UnqUCRAN8D+UkxByInw+n/TkKLHvU6w4TeOrPcuOZOZbnr9K4JO8yIlUh79BodXhFFgVngKrwCnwztb2w/YaGrbVY2ALuCK3aHgKxPpUKPwPGArngCGwByyCS0AXHAFmwTtm27/UzpzOoY6Ft8a+6oM17LkwTGMpaH1TsF5uoQkdMTQKVF/VL/zg3lwP1uQyZMMYXUsansmVbNX8DaD8lG5EVxEkAAAAAElFTkSuQmCC", 0));
        assetCacheManager.addAsset("android/up_arrow2x.png", expiryTime, Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADoAAAAiCAYAAAAOPsreAAAAAXNSR0IArs4c6QAAAWRJREFUWAnd2S0OwjAYBuCFH4NA43YCjsAFQGPhNJwAg2IOgSYknACHBDmHwyEgCHi/JV/SLGRdt679uiZvWkZL+7CfbBBFbssc0+2Qnttp3c5GyA/yRfZIK7EqkqCtxP5Dtg5bhGwNtgwyeKwJMlhsFWRw2DrIYLA2kOKxNpFisSbIFDcLdAvIGF0t5g7KFBkD2UG2IWGrIOHLSjDYOshgsDaQ4rE2kWKxTSDFYZtEisG6QHrHukR6w/pAOsf6RDrDSkA2jpWEVLEJXugeAPh97YOARKR1rGSkNewYn/QueWik6BfzzB5qeupJED5MdfVKXeOx5MAU/WJ1oKe2CZb+AhnxOh9o6L4ZKUheswl2xoMIUQSVhuR1l8VOeMC6ACoVyWvXYe/oOODOQzSuSH6v3rAt5k6Ca8JukPz6X9g25XV30aArLv1YxVde2osJskDo/JVeCHhALkgfeSInZImckaz8AE4VWJfx4PNTAAAAAElFTkSuQmCC", 0));
        assetCacheManager.addAsset("android/up_arrow3x.png", expiryTime, Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAFcAAAAzCAYAAADirZQgAAAAAXNSR0IArs4c6QAAAi9JREFUeAHt2k8uBEEUBvD2L8IBnAFLCWLBAltW7mBvT9zBJdiSSCQ2VizEjo24g4QQFviemS+ZHhPTXV3V3fVeVfLNm+p0l55faqo707IsjraO0zxFpuI43XjOUmDfkG/kEknAQPDRemEFNwH7UMUYg2ATsAfc/2ATcAXgIrAJ2AF4A8fw4kXAYTVd5ApAu8ASPgH/A1wFNgEHhk3AA4B9zFjCsqYlAtAhYBNwYFjTwCFnLGFZTS0RdcKaAm4C1gRwk7CqgX3AnuMiuIm8IMRyqarWYF+wk0CVtookYCD4hhVcaeaBQ8F2eA0Dh4Y1C1wXrDngumHNADcFqx64aVi1wG2BVQfcNlg1wG2FjR647bDRAscCGx1wbLDRAMcK2wv8io7Lz5Q8JsjPlbHDthZYC2zrgLXBtgZYK2zjwNphGwO2Als7sDXY2oBX8JfK/kc37/9Y5fE3n9LyxGOp8tCz6n3wBcYY7f/A09jwiBDJpcYMSw8fwHscjPUQb1xAeYwGWFpUBZZv/wwHk3qFEKps1QRLk6rA2xxI6jNSFlX21wgrHtKqAO93hui8uqy3mmFp4wq8ywGkniBlZq4FWPq4AC/xYKlryBdSBNgSrNhIE5+it2nX2PfP7dgRNg7DtQgLlt9WZAa/Y8/Z7v65MoHeAfKJ9CPLNlmkxxHLbQ4f/gbp95H+PbKI5NpIrpdl8+hvIQvd7XeoZ8hDt2+9jAFgB1lGZJY+IbfIMfKB5NoP7NY6JKRsbowAAAAASUVORK5CYII=", 0));
    }
}
