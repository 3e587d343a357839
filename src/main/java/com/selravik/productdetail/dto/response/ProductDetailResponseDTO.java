/*
 * Models the product detail response: the product itself (SpuBean), its brand (BrandBean), a brand
 * SKU count and a list of other brand products as SpuDTO. SpuBean nests its sale attributes
 * (SaleAttrListBean with AttrValueListBean values), its SKUs (SkuListBean) and a
 * ProductContentResponseDTO as spuContent. Fields are public and mostly paired with plain
 * accessors. getLabelServices, getVideoUrl and getAttachPromo swap a null field for an empty
 * value, and getShowName picks between alias and name. Boxed Long and Integer fields stay null
 * when unset, while int and boolean fields fall back to 0 and false.
 */
package com.selravik.productdetail.dto.response;

import com.selravik.app.comm.dto.response.SpuPriceStyle;
import com.selravik.common.SpuDTO;
import com.selravik.commonlib.NotProguard;
import com.selravik.commonlib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no constructor or logic of its own; each of its four fields is set directly or through its
 * setter and starts at null, or at 0 for brandSkuNum.
 */
@NotProguard
public class ProductDetailResponseDTO {
    public BrandBean brand;
    public int brandSkuNum;
    /**
     * Holds SpuDTO objects imported from com.selravik.common, a different type from the SpuBean
     * nested below.
     */
    public List<SpuDTO> brandSpuList;
    public SpuBean spu;

    public BrandBean getBrand() {
        return brand;
    }

    public int getBrandSkuNum() {
        return brandSkuNum;
    }

    public List<SpuDTO> getBrandSpuList() {
        return brandSpuList;
    }

    public SpuBean getSpu() {
        return spu;
    }

    public void setBrand(BrandBean brand) {
        this.brand = brand;
    }

    public void setBrandSkuNum(int brandSkuNum) {
        this.brandSkuNum = brandSkuNum;
    }

    public void setBrandSpuList(List<SpuDTO> brandSpuList) {
        this.brandSpuList = brandSpuList;
    }

    public void setSpu(SpuBean spu) {
        this.spu = spu;
    }

    @NotProguard
    public static class BrandBean {
        public String bigPicUrl;
        public int brandId;
        /**
         * expensive is an int here but an Integer in SpuBean, so this one reads 0 when unset while
         * SpuBean's can be null.
         */
        public int expensive;
        public String firstLetter;
        public String icon;
        public String introduce;
        public String logoUrl;
        public String name;
        public String origin;
        /**
         * spuSale is an Integer here but a String in SpuBean, so code copying one into the other
         * must convert it.
         */
        public Integer spuSale;

        public String getBigPicUrl() {
            return bigPicUrl;
        }

        public int getBrandId() {
            return brandId;
        }

        public int getExpensive() {
            return expensive;
        }

        public String getFirstLetter() {
            return firstLetter;
        }

        public String getIcon() {
            return icon;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return name;
        }

        public String getOrigin() {
            return origin;
        }

        public Integer getSpuSale() {
            return spuSale;
        }

        public void setBigPicUrl(String bigPicUrl) {
            this.bigPicUrl = bigPicUrl;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public void setExpensive(int expensive) {
            this.expensive = expensive;
        }

        public void setFirstLetter(String firstLetter) {
            this.firstLetter = firstLetter;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setSpuSale(Integer spuSale) {
            this.spuSale = spuSale;
        }
    }

    /**
     * Holds the product body of the response; its getters return fields directly except
     * getLabelServices and getVideoUrl, which replace null with an empty list or an empty string.
     */
    @NotProguard
    public static class SpuBean {
        public int brandId;
        /**
         * Boxed Long, so it is null when unset, and unboxing it into a long without a check throws
         * NullPointerException. The name keeps its capital K, and getDefaultSKuId and
         * setDefaultSKuId follow it.
         */
        public Long defaultSKuId;
        public Integer expensive;
        /**
         * Read through isFavorites, following the boolean accessor naming rule, and false when
         * never set.
         */
        public boolean favorites;
        public String icon;
        /**
         * Declared as ArrayList rather than List, so setImgUrlList accepts only an ArrayList and
         * callers get ArrayList methods without a cast.
         */
        public ArrayList<String> imgUrlList;
        public List<ProductServiceDTO> labelServices;
        public Integer merchantId;
        public String messageLimit;
        public Integer numberLimit;
        /**
         * preSpuStyle and spuStyle share the SpuPriceStyle type and are stored and returned
         * independently; nothing here derives one from the other.
         */
        public SpuPriceStyle preSpuStyle;
        public List<SaleAttrListBean> saleAttrList;
        public Long saleBeginDate;
        /**
         * skuList and saleAttrList have no null fallback in their getters, unlike labelServices,
         * so callers must check them for null.
         */
        public List<SkuListBean> skuList;
        /**
         * Nests the same ProductContentResponseDTO type, which carries an attribute list of its
         * own that is separate from saleAttrList here.
         */
        public ProductContentResponseDTO spuContent;
        public Long spuId;
        public String spuName;
        public String spuSale;
        /**
         * spuStock and state are ints and read 0 when unset.
         */
        public int spuStock;
        public SpuPriceStyle spuStyle;
        public int state;
        public String subTitle;
        public String videoUrl;

        public int getBrandId() {
            return brandId;
        }

        public Long getDefaultSKuId() {
            return defaultSKuId;
        }

        public Integer getExpensive() {
            return expensive;
        }

        public String getIcon() {
            return icon;
        }

        public ArrayList<String> getImgUrlList() {
            return imgUrlList;
        }

        /**
         * When labelServices is null, returns a new empty ArrayList on each call without storing
         * it, so items added to that list are lost and the field stays null. A non-null field is
         * returned itself, so changes to it persist.
         */
        public List<ProductServiceDTO> getLabelServices() {
            if (labelServices == null) {
                return new ArrayList<>();
            }
            return labelServices;
        }

        public Integer getMerchantId() {
            return merchantId;
        }

        public String getMessageLimit() {
            return messageLimit;
        }

        public Integer getNumberLimit() {
            return numberLimit;
        }

        public SpuPriceStyle getPreSpuStyle() {
            return preSpuStyle;
        }

        public List<SaleAttrListBean> getSaleAttrList() {
            return saleAttrList;
        }

        public Long getSaleBeginDate() {
            return saleBeginDate;
        }

        public List<SkuListBean> getSkuList() {
            return skuList;
        }

        public ProductContentResponseDTO getSpuContent() {
            return spuContent;
        }

        public Long getSpuId() {
            return spuId;
        }

        public String getSpuName() {
            return spuName;
        }

        public String getSpuSale() {
            return spuSale;
        }

        public int getSpuStock() {
            return spuStock;
        }

        public SpuPriceStyle getSpuStyle() {
            return spuStyle;
        }

        public int getState() {
            return state;
        }

        public String getSubTitle() {
            return subTitle;
        }

        /**
         * Maps a null videoUrl to "" so callers never receive null from this getter; a non-null
         * value is returned unchanged.
         */
        public String getVideoUrl() {
            if (videoUrl == null)
                return "";
            return videoUrl;
        }

        public boolean isFavorites() {
            return favorites;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public void setDefaultSKuId(Long defaultSKuId) {
            this.defaultSKuId = defaultSKuId;
        }

        public void setExpensive(Integer expensive) {
            this.expensive = expensive;
        }

        public void setFavorites(boolean favorites) {
            this.favorites = favorites;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setImgUrlList(ArrayList<String> imgUrlList) {
            this.imgUrlList = imgUrlList;
        }

        /**
         * Passing null here brings back the empty-list fallback in getLabelServices, while the
         * public field itself stays null.
         */
        public void setLabelServices(List<ProductServiceDTO> labelServices) {
            this.labelServices = labelServices;
        }

        public void setMerchantId(Integer merchantId) {
            this.merchantId = merchantId;
        }

        public void setMessageLimit(String messageLimit) {
            this.messageLimit = messageLimit;
        }

        public void setNumberLimit(Integer numberLimit) {
            this.numberLimit = numberLimit;
        }

        public void setPreSpuStyle(SpuPriceStyle preSpuStyle) {
            this.preSpuStyle = preSpuStyle;
        }

        public void setSaleAttrList(List<SaleAttrListBean> saleAttrList) {
            this.saleAttrList = saleAttrList;
        }

        public void setSaleBeginDate(Long saleBeginDate) {
            this.saleBeginDate = saleBeginDate;
        }

        public void setSkuList(List<SkuListBean> skuList) {
            this.skuList = skuList;
        }

        public void setSpuContent(ProductContentResponseDTO spuContent) {
            this.spuContent = spuContent;
        }

        public void setSpuId(Long spuId) {
            this.spuId = spuId;
        }

        public void setSpuName(String spuName) {
            this.spuName = spuName;
        }

        public void setSpuSale(String spuSale) {
            this.spuSale = spuSale;
        }

        public void setSpuStock(int spuStock) {
            this.spuStock = spuStock;
        }

        public void setSpuStyle(SpuPriceStyle spuStyle) {
            this.spuStyle = spuStyle;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * Holds one sale attribute with its id, name, code and value list. Unlike
         * ProductContentResponseDTO.AttrListBean it has a code field, and its values carry a
         * state.
         */
        @NotProguard
        public static class SaleAttrListBean {
            public int attrId;
            public String attrName;
            public List<AttrValueListBean> attrValueList;
            public String code;

            public int getAttrId() {
                return attrId;
            }

            public String getAttrName() {
                return attrName;
            }

            public List<AttrValueListBean> getAttrValueList() {
                return attrValueList;
            }

            public String getCode() {
                return code;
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

            public void setCode(String code) {
                this.code = code;
            }

            /**
             * Distinct from ProductContentResponseDTO.AttrListBean.AttrValueListBean despite the
             * same simple name, so code that imports both must qualify one of them.
             */
            @NotProguard
            public static class AttrValueListBean {
                public String attrValueAlias;
                public int attrValueId;
                public String attrValueName;
                public String imgUrl;
                /**
                 * Initialised to 1, so a value built through the constructor and never given a
                 * state reads 1, not 0.
                 */
                public int state = 1;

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

                /**
                 * Prefers the alias. With attrValueAlias "Crimson" and attrValueName "Red" it
                 * returns "Crimson". When StringUtils.isEmpty reports the alias empty, it returns
                 * attrValueName as stored, which may itself be null.
                 */
                public String getShowName() {
                    if (StringUtils.isEmpty(attrValueAlias)) {
                        return attrValueName;
                    } else {
                        return attrValueAlias;
                    }
                }

                public int getState() {
                    return state;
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

                public void setState(int state) {
                    this.state = state;
                }
            }
        }

        /**
         * Holds one SKU of the product. getAttachPromo is its only getter with a null fallback, so
         * every other list or boxed field may come back null.
         */
        @NotProguard
        public static class SkuListBean {
            /**
             * Promo, AttachPromo, SkuSFPDTO and ProductServiceDTO are used without imports, so
             * they resolve from this same package.
             */
            public List<AttachPromo> attachPromo;
            public Integer freeDelivery;
            public Integer goodType;
            public String limitMessage;
            public Integer limitTotal;
            /**
             * price and memberPrice are both Long and independent; no getter here compares them or
             * picks one, and either may be null.
             */
            public Long memberPrice;
            public Integer minimumNumber;
            /**
             * prePromo and promo share the Promo type, just as preSkuStyle and skuStyle share
             * SpuPriceStyle, and each pair is stored separately.
             */
            public Promo prePromo;
            public SpuPriceStyle preSkuStyle;
            public Long price;
            public Promo promo;
            /**
             * The entries are Integer, so a null element is possible and unboxing it to int would
             * throw.
             */
            public List<Integer> saleAttrValueList;
            public Long skuId;
            public String skuImgUrl;
            public SkuSFPDTO skuLogistics;
            public SpuPriceStyle skuStyle;
            /**
             * state and stock are Integer here, unlike the int state of SpuBean, so they can be
             * null and need a check before unboxing.
             */
            public Integer state;
            public Integer stock;

            /**
             * Follows the same rule as getLabelServices: a null field yields a new, unstored empty
             * ArrayList per call, so edits to it do not reach this object.
             */
            public List<AttachPromo> getAttachPromo() {
                if (attachPromo == null) {
                    return new ArrayList<>();
                }
                return attachPromo;
            }

            public Integer getFreeDelivery() {
                return freeDelivery;
            }

            public Integer getGoodType() {
                return goodType;
            }

            public String getLimitMessage() {
                return limitMessage;
            }

            public Integer getLimitTotal() {
                return limitTotal;
            }

            public Long getMemberPrice() {
                return memberPrice;
            }

            public Integer getMinimumNumber() {
                return minimumNumber;
            }

            public Promo getPrePromo() {
                return prePromo;
            }

            public SpuPriceStyle getPreSkuStyle() {
                return preSkuStyle;
            }

            public Long getPrice() {
                return price;
            }

            public Promo getPromo() {
                return promo;
            }

            public List<Integer> getSaleAttrValueList() {
                return saleAttrValueList;
            }

            public Long getSkuId() {
                return skuId;
            }

            public String getSkuImgUrl() {
                return skuImgUrl;
            }

            public SkuSFPDTO getSkuLogistics() {
                return skuLogistics;
            }

            public SpuPriceStyle getSkuStyle() {
                return skuStyle;
            }

            public Integer getState() {
                return state;
            }

            public Integer getStock() {
                return stock;
            }

            /**
             * Returns the same Integer as getFreeDelivery, not a boolean, so callers must compare
             * its value themselves and guard against null before unboxing.
             */
            public Integer isFreeDelivery() {
                return freeDelivery;
            }

            public void setAttachPromo(List<AttachPromo> attachPromo) {
                this.attachPromo = attachPromo;
            }

            public void setFreeDelivery(Integer freeDelivery) {
                this.freeDelivery = freeDelivery;
            }

            public void setGoodType(Integer goodType) {
                this.goodType = goodType;
            }

            public void setLimitMessage(String limitMessage) {
                this.limitMessage = limitMessage;
            }

            public void setLimitTotal(Integer limitTotal) {
                this.limitTotal = limitTotal;
            }

            public void setMemberPrice(Long memberPrice) {
                this.memberPrice = memberPrice;
            }

            public void setMinimumNumber(Integer minimumNumber) {
                this.minimumNumber = minimumNumber;
            }

            public void setPrePromo(Promo prePromo) {
                this.prePromo = prePromo;
            }

            public void setPreSkuStyle(SpuPriceStyle preSkuStyle) {
                this.preSkuStyle = preSkuStyle;
            }

            public void setPrice(Long price) {
                this.price = price;
            }

            public void setPromo(Promo promo) {
                this.promo = promo;
            }

            public void setSaleAttrValueList(List<Integer> saleAttrValueList) {
                this.saleAttrValueList = saleAttrValueList;
            }

            public void setSkuId(Long skuId) {
                this.skuId = skuId;
            }

            public void setSkuImgUrl(String skuImgUrl) {
                this.skuImgUrl = skuImgUrl;
            }

            public void setSkuLogistics(SkuSFPDTO skuLogistics) {
                this.skuLogistics = skuLogistics;
            }

            public void setSkuStyle(SpuPriceStyle skuStyle) {
                this.skuStyle = skuStyle;
            }

            public void setState(Integer state) {
                this.state = state;
            }

            public void setStock(Integer stock) {
                this.stock = stock;
            }
        }
    }
}
