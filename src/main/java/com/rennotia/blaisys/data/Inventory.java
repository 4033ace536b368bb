/*
 * Mutable model of one inventory line: identity, category and brand, quantity and price, approval
 * fields, an incoming flag, ids linking to other records, and an optional list of
 * InventoryHandover entries. The three constructors differ in what they fill. The seven-argument
 * one sets approve status to "0", while the other two leave it null; all three set approve
 * quantity to 0 and incoming to "0". Quantity and price are boxed and may be null. getQuantity and
 * getTotalPrice write zero into those fields when they are null, so reading them can change the
 * object. InventoryInAdapter shows these values and writes the incoming flag and approve quantity
 * back.
 */
package com.rennotia.blaisys.data;

import java.util.ArrayList;

public class Inventory {
    private String mId;
    private String mCode;
    private String mName;
    private String mCategoryId;
    private String mCategoryName;
    private String mBrandId;
    private String mBrandName;
    /**
     * Boxed, so it can be null after a constructor or setter. getQuantity replaces null with 0 in
     * place.
     */
    private Integer mQuantity;
    private Double mPrice;
    private String mPartNumber;
    private String mImage;
    private String mApproveStatus;
    private Integer mApproveQuantity;
    private String mApproveReason;
    private String mPRDetailId;
    private String mApproverId;
    private String mNextApproverId;
    /**
     * Stored as the text "1" or "0". InventoryInAdapter checks its box only for "1".
     */
    private String mIsIncoming;
    private String mOutDetailId;
    /**
     * Null unless setHandover is called, because no constructor sets it.
     */
    private ArrayList<InventoryHandover> mHandovers;

    /**
     * Leaves code, price, part number and image null.
     */
    public Inventory(String id, String name, String categoryId, String categoryName, String brandId, String brandName, Integer quantity) {
        this.mId = id;
        this.mName = name;
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;
        this.mBrandId = brandId;
        this.mBrandName = brandName;
        this.mQuantity = quantity;
        this.mApproveStatus = "0";
        this.mApproveQuantity = 0;
        this.mIsIncoming = "0";
    }

    public Inventory(String id, String code, String name, String categoryId, String categoryName, String brandId, String brandName, Integer quantity) {
        this.mId = id;
        this.mCode = code;
        this.mName = name;
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;
        this.mBrandId = brandId;
        this.mBrandName = brandName;
        this.mQuantity = quantity;
        // Null here, while the seven-argument constructor uses "0", so callers must not assume one
        // value.
        this.mApproveStatus = null;
        this.mApproveQuantity = 0;
        this.mIsIncoming = "0";
    }

    public Inventory(String id, String code, String name, String categoryId, String categoryName, String brandId, String brandName, Integer quantity, String partNumber, String image) {
        this.mId = id;
        this.mCode = code;
        this.mName = name;
        // partNumber must not be null. An empty part number keeps the plain name; otherwise name
        // "Bolt" with part "X-1" becomes "Bolt [X-1]". The name without the suffix is not kept
        // anywhere.
        if (!partNumber.equals("")) {
            this.mName = String.format("%s [%s]", name, partNumber);
        }
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;
        this.mBrandId = brandId;
        this.mBrandName = brandName;
        this.mQuantity = quantity;
        this.mPartNumber = partNumber;
        this.mImage = image;
        this.mApproveStatus = null;
        this.mApproveQuantity = 0;
        this.mIsIncoming = "0";
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public void setBrandId(String mBrandId) {
        this.mBrandId = mBrandId;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public void setBrandName(String mBrandName) {
        this.mBrandName = mBrandName;
    }

    /**
     * Stores 0 when the field is null, so later reads, including getTotalPrice, see 0 too.
     */
    public Integer getQuantity() {
        if (mQuantity == null) {
            mQuantity = 0;
        }

        return mQuantity;
    }

    public void setQuantity(Integer mQuantity) {
        this.mQuantity = mQuantity;
    }

    public Double getPrice() {
        return mPrice;
    }

    public void setPrice(Double mPrice) {
        this.mPrice = mPrice;
    }

    /**
     * Both null fields are replaced with zero in place. For example, a quantity of 3 and a price
     * of 2.5 give 7.5, and a null price gives 0.0.
     */
    public Double getTotalPrice() {
        if (mQuantity == null) {
            mQuantity = 0;
        }

        if (mPrice == null) {
            mPrice = 0.0;
        }

        // The Integer is unboxed and widened to double before the multiplication.
        return mQuantity * mPrice;
    }

    public String getPartNumber() {
        return mPartNumber;
    }

    public void setPartNumber(String mPartNumber) {
        this.mPartNumber = mPartNumber;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getApproveStatus() {
        return mApproveStatus;
    }

    public void setApproveStatus(String mApproveStatus) {
        this.mApproveStatus = mApproveStatus;
    }

    public String getApproveReason() {
        return mApproveReason;
    }

    public void setApproveReason(String mApproveReason) {
        this.mApproveReason = mApproveReason;
    }

    public Integer getApproveQuantity() {
        return mApproveQuantity;
    }

    public void setApproveQuantity(Integer mApproveQuantity) {
        this.mApproveQuantity = mApproveQuantity;
    }

    public String getPRDetailId() {
        return mPRDetailId;
    }

    public void setPRDetailId(String mPRDetailId) {
        this.mPRDetailId = mPRDetailId;
    }

    public String getApproverId() {
        return mApproverId;
    }

    public void setApproverId(String mApproverId) {
        this.mApproverId = mApproverId;
    }

    public String getNextApproverId() {
        return mNextApproverId;
    }

    public void setNextApproverId(String mNextApproverId) {
        this.mNextApproverId = mNextApproverId;
    }

    public String getIsIncoming() {
        return mIsIncoming;
    }

    public void setIsIncoming(String mIsIncoming) {
        this.mIsIncoming = mIsIncoming;
    }

    public String getOutDetailId() {
        return mOutDetailId;
    }

    public void setHandover(ArrayList<InventoryHandover> handovers) {
        this.mHandovers = handovers;
    }

    public ArrayList<InventoryHandover> getHandover() {
        return mHandovers;
    }

    public void setOutDetailId(String mOutDetailId) {
        this.mOutDetailId = mOutDetailId;
    }
}
