/*
 * Holds one ORMLite-persisted asset record: identity and firmware, the logged-in user, GPS
 * position, a timestamp, product references, maintenance and wear values, and a send-error
 * counter. Protections can be reached in two ways. One is an ORMLite foreign collection; the other
 * is a plain in-memory list that is not persisted. getProtectionsAsList prefers the collection
 * when it is set. AssetDto reads the getters to build the JSON payload, and toPrettyString uses
 * the same getters to build a nested text dump.
 */
package com.welvibex.assettracking.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The class maps to the table named state, so any raw query or schema change must use that name
 * rather than the class name.
 */
@DatabaseTable(tableName = "state")
public class Asset implements Serializable {

    /**
     * Integer rather than int lets the id stay null until ORMLite inserts the row and assigns the
     * generated key.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * Identity fields that AssetDto copies into AssetDetailsDto.
     */
    @DatabaseField
    private String serialNumber;
    @DatabaseField
    private String firmwareVersion;

    @DatabaseField
    private String uniqueDigitalId;
    /**
     * AssetDto writes this at the top level of the payload, outside assetDetails.
     */
    @DatabaseField
    private String publisherCode;

    /**
     * User fields that AssetDto copies into UserDetailsDto.
     */
    @DatabaseField
    private String loggedInUserId;
    @DatabaseField
    private String userEmail;
    @DatabaseField
    private String userFirstName;
    @DatabaseField
    private String userLastName;

    /**
     * Wrapper Doubles, so a missing position stays null rather than 0.0, and SiteDetailsDto then
     * leaves the key out.
     */
    @DatabaseField
    private Double latitude;
    @DatabaseField
    private Double longitude;

    /**
     * AssetDto formats this into its date string; a null date gives a null string there.
     */
    @DatabaseField
    private Date date;

    /**
     * These two values become the productDetails object in both the JSON and the pretty dump.
     */
    @DatabaseField
    private String productReference;
    @DatabaseField
    private String productReferencePublisher;


    /**
     * Maintenance values are kept as strings. AssetDto splits them into status and level,
     * ServiceLifeDto (breaker and micrologic life), ActuatorWearDto (xf, mn, mx1, mx2) and
     * ContactWearDto.
     */
    @DatabaseField
    private String status;
    @DatabaseField
    private String level;
    @DatabaseField
    private String micrologicLife;
    @DatabaseField
    private String breakerLife;
    @DatabaseField
    private String xf;
    @DatabaseField
    private String mn;
    @DatabaseField
    private String mx1;
    @DatabaseField
    private String mx2;
    @DatabaseField
    private String contactWear;

    /**
     * Lazy ORMLite collection of Protection rows that reference this asset. It stays null on an
     * asset built in code until setProtections(ForeignCollection) is called.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<Protection> protections;
    /**
     * Has no ORMLite annotation, so it is never stored. It holds the list given to
     * setProtections(List) and is used only while the foreign collection is null.
     */
    private List<Protection> protectionsTmpList;

    /**
     * A primitive int, so a new asset starts at 0; toPrettyString prints it under the label
     * sendErrors.
     */
    @DatabaseField
    private int sendErrorNumber;


    public String getBreakerLife() {
        return breakerLife;
    }

    public String getContactWear() {
        return contactWear;
    }

    public Date getDate() {
        return date;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Returns null for an asset that has not been inserted yet.
     */
    public Integer getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLevel() {
        return level;
    }

    public String getLoggedInUserId() {
        return loggedInUserId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMicrologicLife() {
        return micrologicLife;
    }

    public String getMn() {
        return mn;
    }

    public String getMx1() {
        return mx1;
    }

    public String getMx2() {
        return mx2;
    }

    public String getProductReference() {
        return productReference;
    }

    public String getProductReferencePublisher() {
        return productReferencePublisher;
    }

    /**
     * Returns only the ORMLite collection and ignores the temporary list; use getProtectionsAsList
     * to get whichever one is present.
     */
    public ForeignCollection<Protection> getProtections() {
        return protections;
    }

    /**
     * When the foreign collection is set, returns a new ArrayList copied from it; copying a lazy
     * collection iterates it and so reads the rows. Otherwise returns the temporary list itself,
     * not a copy, which is null if it was never set.
     */
    public List<Protection> getProtectionsAsList(){
        if (this.protections != null) {
            return new ArrayList<>(this.protections);
        }
        return this.protectionsTmpList;
    }

    public String getPublisherCode() {
        return publisherCode;
    }

    public int getSendErrorNumber() {
        return sendErrorNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getUniqueDigitalId() {
        return uniqueDigitalId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getXf() {
        return xf;
    }

    public void setBreakerLife(String breakerLife) {
        this.breakerLife = breakerLife;
    }

    public void setContactWear(String contactWear) {
        this.contactWear = contactWear;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLoggedInUserId(String loggedInUserId) {
        this.loggedInUserId = loggedInUserId;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMicrologicLife(String micrologicLife) {
        this.micrologicLife = micrologicLife;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setMx1(String mx1) {
        this.mx1 = mx1;
    }

    public void setMx2(String mx2) {
        this.mx2 = mx2;
    }

    public void setProductReference(String productReference) {
        this.productReference = productReference;
    }

    public void setProductReferencePublisher(String productReferencePublisher) {
        this.productReferencePublisher = productReferencePublisher;
    }

    /**
     * Once this is non-null, it takes precedence over the temporary list in getProtectionsAsList.
     */
    public void setProtections(ForeignCollection<Protection> protections) {
        this.protections = protections;
    }

    /**
     * Stores the given list as it is and calls setAsset(this) on each element, so every entry
     * references this asset. A null list throws NullPointerException in the loop.
     */
    public void setProtections(List<Protection> list) {
        this.protectionsTmpList = list;
        for (Protection protection: this.protectionsTmpList) {
            protection.setAsset(this);
        }
    }

    public void setPublisherCode(String publisherCode) {
        this.publisherCode = publisherCode;
    }

    public void setSendErrorNumber(int sendErrorNumber) {
        this.sendErrorNumber = sendErrorNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUniqueDigitalId(String uniqueDigitalId) {
        this.uniqueDigitalId = uniqueDigitalId;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public void setXf(String xf) {
        this.xf = xf;
    }

    /**
     * Builds the dump with labels and brace-delimited groups. Null values print as the text null,
     * because StringBuilder.append writes null that way.
     */
    public String toPrettyString()
    {
        StringBuilder builder = new StringBuilder()
                .append("id").append(": ").append(this.getId()).append("\n")
                .append("publisherCode").append(": ").append(this.getPublisherCode()).append("\n")
                .append("uniqueDigitalId").append(": ").append(this.getUniqueDigitalId()).append("\n")
                .append("longitude").append(": ").append(this.getLongitude()).append("\n")
                .append("latitude").append(": ").append(this.getLatitude()).append("\n")
                .append("serialNumber").append(": ").append(this.getSerialNumber()).append("\n")
                .append("firmwareVersion").append(": ").append(this.getFirmwareVersion()).append("\n")
                .append("productDetails").append(": ").append("\n")
                .append("{").append("\n")
                .append("productReference").append(": ").append(this.getProductReference()).append("\n")
                .append("productReferencePublisher").append(": ").append(this.getProductReferencePublisher()).append("\n")
                .append("}").append("\n")
                .append("sendErrors").append(": ").append(this.getSendErrorNumber()).append("\n")

                .append("Protections").append(": ").append("\n")
                .append("{").append("\n");
        // Uses getProtectionsAsList, so the dump reads the foreign collection when one is set.
        // When the list is null, the braces are written with nothing between them.
        List<Protection> protectionList = this.getProtectionsAsList();
        if (protectionList != null)
        {
            for (Protection protection: protectionList)
            {
                // Each protection prints as one tab-indented name: value line.
                builder.append("\t").append(protection.getName()).append(": ").append(protection.getValue()).append("\n");
            }
        }
        // The maintenance group follows the same nesting as MaintenanceDto: status and level, then
        // service life, actuator wear and contact wear.
        return builder.append("}")
                .append("maintenance").append(": ").append("\n")
                .append("{").append("\n")
                .append("\t").append("status").append(": ").append(this.getStatus()).append("\n")
                .append("\t").append("level").append(": ").append(this.getLevel()).append("\n")
                .append("serviceLife").append(": ").append("\n")
                .append("{").append("\n")
                .append("\t").append("BreakerLife").append(": ").append(this.getBreakerLife()).append("\n")
                .append("\t").append("MicrologicLife").append(": ").append(this.getMicrologicLife()).append("\n")
                .append("}")
                .append("actuatorWear").append(": ").append("\n")
                .append("{").append("\n")
                .append("\t").append("XF").append(": ").append(this.getXf()).append("\n")
                .append("\t").append("MN").append(": ").append(this.getMn()).append("\n")
                .append("\t").append("MX1").append(": ").append(this.getMx1()).append("\n")
                .append("\t").append("MX2").append(": ").append(this.getMx2()).append("\n")
                .append("}")
                .append("contactWear").append(": ").append("\n")
                .append("{").append("\n")
                .append("\t").append("value").append(": ").append(this.getContactWear()).append("\n")
                .append("}")
                .append("}").toString();
    }
}
