// Stand-in for the Qupai recording SDK, which can't be had: called members only.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
    public float outputDurationLimit;
    public int outputDurationMin;
    public int outputVideoBitrate;
    public boolean hasImporter;
    public String waterMarkPath;
    public int waterMarkPosition;
    public boolean hasEditorPage;
    public int cameraFacing;
    public int beautyProgress;
    public boolean beautySkinOn;
    public boolean beautySkinViewOn;
    public MovieExportOptions movieExportOptions;

    public static class Builder {
        private final VideoSessionCreateInfo info = new VideoSessionCreateInfo();

        public Builder setOutputDurationLimit(float v) { info.outputDurationLimit = v; return this; }
        public Builder setOutputDurationMin(int v) { info.outputDurationMin = v; return this; }
        public Builder setOutputVideoBitrate(int v) { info.outputVideoBitrate = v; return this; }
        public Builder setHasImporter(boolean v) { info.hasImporter = v; return this; }
        public Builder setWaterMarkPath(String v) { info.waterMarkPath = v; return this; }
        public Builder setWaterMarkPosition(int v) { info.waterMarkPosition = v; return this; }
        public Builder setHasEditorPage(boolean v) { info.hasEditorPage = v; return this; }
        public Builder setCameraFacing(int v) { info.cameraFacing = v; return this; }
        public Builder setBeautyProgress(int v) { info.beautyProgress = v; return this; }
        public Builder setBeautySkinOn(boolean v) { info.beautySkinOn = v; return this; }
        public Builder setBeautySkinViewOn(boolean v) { info.beautySkinViewOn = v; return this; }
        public Builder setMovieExportOptions(MovieExportOptions v) { info.movieExportOptions = v; return this; }

        public VideoSessionCreateInfo build() {
            return info;
        }
    }
}
