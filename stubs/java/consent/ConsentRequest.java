/* Stand-in for Google UMP's ConsentRequestParameters and its builder (the consent SDK is not shipped here). */
package consent;

public class ConsentRequest {
    private final boolean underAgeOfConsent;

    private ConsentRequest(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static class Builder {
        private boolean underAgeOfConsent;

        /** Tags the user as under the age of consent. */
        public Builder setFlag(boolean underAgeOfConsent) {
            this.underAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public ConsentRequest build() {
            return new ConsentRequest(underAgeOfConsent);
        }
    }
}
