/*
 * Serializable record of one picked image: paths, id, URL, and a selection flag that starts false.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;

public class ImageItem implements Serializable{
    /**
     * A fixed serialVersionUID keeps previously serialized copies readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -7188270558443739436L;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;
    public String imageId;
    public String imagUrl;
}
