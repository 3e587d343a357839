/*
 * Models the content part of a product response: an spuId, a content string, a list of recommended
 * strings and a two-level tree of attributes. Each AttrListBean groups an attribute id and name
 * with its list of AttrValueListBean entries, and each value carries an id, a name, an alias and
 * an image URL. All state lives in public fields, so code may read them directly or through the
 * accessors, which add no checks, defaults or copies. ProductDetailResponseDTO.SpuBean embeds this
 * type as its spuContent field.
 */
package com.selravik.productdetail.dto.response;

import com.selravik.commonlib.NotProguard;

import java.util.List;

@NotProguard
public class ProductContentResponseDTO {
    /**
     * Left at 0 when never set, since an int has no null state, so 0 cannot be told apart from an
     * id that was never given.
     */
    public int spuId;
    public String content;
    /**
     * 推荐搭配
     */
    public List<String> recommends;
    /**
     * The getter returns the stored list itself, so a caller that changes it changes this object,
     * and the list is null if it was never set.
     */
    public List<AttrListBean> attrList;

    public List<AttrListBean> getAttrList() {
        return attrList;
    }

    public String getContent() {
        return content;
    }

    public List<String> getRecommends() {
        return recommends;
    }

    public int getSpuId() {
        return spuId;
    }

    public void setAttrList(List<AttrListBean> attrList) {
        this.attrList = attrList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRecommends(List<String> recommends) {
        this.recommends = recommends;
    }

    public void setSpuId(int spuId) {
        this.spuId = spuId;
    }

    @NotProguard
    public static class AttrListBean {
        public int attrId;
        public String attrName;
        public List<AttrValueListBean> attrValueList;

        public int getAttrId() {
            return attrId;
        }

        public String getAttrName() {
            return attrName;
        }

        public List<AttrValueListBean> getAttrValueList() {
            return attrValueList;
        }

        public void setAttrId(int attrId) {
            this.attrId = attrId;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public void setAttrValueList(List<AttrValueListBean> attrValueList) {
            this.attrValueList = attrValueList;
        }

        @NotProguard
        public static class AttrValueListBean {
            public String attrValueAlias;
            public int attrValueId;
            public String attrValueName;
            public String imgUrl;

            public String getAttrValueAlias() {
                return attrValueAlias;
            }

            public int getAttrValueId() {
                return attrValueId;
            }

            public String getAttrValueName() {
                return attrValueName;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setAttrValueAlias(String attrValueAlias) {
                this.attrValueAlias = attrValueAlias;
            }

            public void setAttrValueId(int attrValueId) {
                this.attrValueId = attrValueId;
            }

            public void setAttrValueName(String attrValueName) {
                this.attrValueName = attrValueName;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }
}
