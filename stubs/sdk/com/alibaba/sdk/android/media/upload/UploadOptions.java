// Stand-in for the Alibaba media SDK, which can't be had: called members only.
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    String tag;
    String dir;
    String aliases;

    public static class Builder {
        private final UploadOptions options = new UploadOptions();

        public Builder tag(String tag) {
            options.tag = tag;
            return this;
        }

        public Builder dir(String dir) {
            options.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            options.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return options;
        }
    }
}
