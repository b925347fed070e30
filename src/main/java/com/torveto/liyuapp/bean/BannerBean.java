/*
 * Wraps the banner list. BannerItemBean is a non-static inner class, so each item is tied to an
 * enclosing BannerBean.
 */
package com.torveto.liyuapp.bean;

import java.util.List;

public class BannerBean {

    public List<BannerItemBean> data;

    public class BannerItemBean {

        public String id;
        public String imageAddss;
        public String imageClass;
    }
}
