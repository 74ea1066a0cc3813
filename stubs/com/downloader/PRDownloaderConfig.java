// Stand-in for the downloader library (not served here): its configuration.
package com.downloader;

public class PRDownloaderConfig {
    final boolean databaseEnabled;

    PRDownloaderConfig(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only the database switch is kept; the library's builder also takes timeouts and a user
     * agent.
     */
    public static class Builder {
        private boolean databaseEnabled;

        public Builder setDatabaseEnabled(boolean enabled) {
            databaseEnabled = enabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(databaseEnabled);
        }
    }
}
