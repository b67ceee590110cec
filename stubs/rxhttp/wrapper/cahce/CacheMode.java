// Stand-in for RxHttp's cache modes (not the real library; the library spells the package cahce).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /**
     * RxHttp defines more modes than this one.
     */
    ONLY_NETWORK
}
