/*
 * Carries the product reference and its publisher and writes them as a flat JSON object.
 * AssetDetailsDto nests it under productDetails, and AssetDto fills it from the matching Asset
 * fields.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class ProductDetailsDto implements JsonFactory {

    private String productReference;
    private String productReferencePublisher;

    public ProductDetailsDto(String productReference, String productReferencePublisher) {
        this.productReference = productReference;
        this.productReferencePublisher = productReferencePublisher;
    }

    public String getProductReference() {
        return productReference;
    }

    public String getProductReferencePublisher() {
        return productReferencePublisher;
    }

    /**
     * The values are read only when toJson runs, so a setter call changes what the next toJson
     * writes.
     */
    public void setProductReference(String productReference) {
        this.productReference = productReference;
    }

    public void setProductReferencePublisher(String productReferencePublisher) {
        this.productReferencePublisher = productReferencePublisher;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "productReference", productReference);
        addJsonProperty(obj, "productReferencePublisher", productReferencePublisher);
        return obj;
    }
}
