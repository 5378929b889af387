/* Stand-in for Google Mobile Ads' AdRequest and its builder (the ads SDK is not shipped here). */
package mobileads;

public class AdRequest {
    private final int httpTimeoutMillis;

    private AdRequest(int httpTimeoutMillis) {
        this.httpTimeoutMillis = httpTimeoutMillis;
    }

    public static class Builder {
        private int httpTimeoutMillis = 60000;

        /** Sets the request's HTTP timeout in milliseconds. */
        public Builder d(int millis) {
            httpTimeoutMillis = millis;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(httpTimeoutMillis);
        }
    }
}
