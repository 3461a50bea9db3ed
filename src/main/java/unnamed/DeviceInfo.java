/*
 * Carries device and app registration details as a Gson data object. Each private field is bound
 * to a snake_case JSON key by SerializedName and marked with Expose, and plain accessors read and
 * write the fields. Every field except the sub-category id is a String, so numeric values such as
 * coordinates or version numbers travel as text. The sub-category id has a setter but no getter.
 * Implementing Serializable also lets instances pass through standard Java serialization.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    /**
     * This is a primitive int, so it starts at 0. Gson writes 0 under sub_category_id even when
     * setSubCatId was never called.
     */
    @SerializedName("sub_category_id")
    @Expose
    private int subCatId;
    /**
     * As with every String field here, a null value is left out of Gson's JSON output unless the
     * Gson instance was built with serializeNulls.
     */
    @SerializedName("device_reg_id")
    @Expose
    private String deviceRegId;
    /**
     * Expose only has an effect for a Gson built with excludeFieldsWithoutExposeAnnotation. A
     * default Gson writes and reads every non-transient field anyway.
     */
    @SerializedName("device_application_version")
    @Expose
    private String deviceApplicationVersion;
    @SerializedName("device_carrier")
    @Expose
    private String deviceCarrier;
    /**
     * Country code, language and local code are independent strings. Nothing in this class keeps
     * them consistent with one another.
     */
    @SerializedName("device_country_code")
    @Expose
    private String deviceCountryCode;
    @SerializedName("device_default_time_zone")
    @Expose
    private String deviceDefaultTimeZone;
    @SerializedName("device_language")
    @Expose
    private String deviceLanguage;
    /**
     * Latitude is stored as text, so a reading of 23.02 is sent as the JSON string "23.02" rather
     * than as a number. Longitude works the same way.
     */
    @SerializedName("device_latitude")
    @Expose
    private String deviceLatitude;
    @SerializedName("device_library_version")
    @Expose
    private String deviceLibraryVersion;
    @SerializedName("device_local_code")
    @Expose
    private String deviceLocalCode;
    @SerializedName("device_longitude")
    @Expose
    private String deviceLongitude;
    @SerializedName("device_model_name")
    @Expose
    private String deviceModelName;
    @SerializedName("device_os_version")
    @Expose
    private String deviceOsVersion;
    @SerializedName("device_platform")
    @Expose
    private String devicePlatform;
    /**
     * The registration date is a plain string, and no format is checked or imposed here.
     */
    @SerializedName("device_registration_date")
    @Expose
    private String deviceRegistrationDate;
    /**
     * Resolution is a single string; how width and height are laid out inside it is whatever the
     * caller sets.
     */
    @SerializedName("device_resolution")
    @Expose
    private String deviceResolution;
    @SerializedName("device_type")
    @Expose
    private String deviceType;
    @SerializedName("device_udid")
    @Expose
    private String deviceUdid;
    @SerializedName("device_vendor_name")
    @Expose
    private String deviceVendorName;
    @SerializedName("project_application_id")
    @Expose
    private String projectApplicationId;
    @SerializedName("project_package_name")
    @Expose
    private String projectPackageName;

    /**
     * @return The deviceApplicationVersion
     */
    public String getDeviceApplicationVersion() {
        // Getters return the stored reference as is, so a field that was never set reads as null.
        return deviceApplicationVersion;
    }

    /**
     * @param deviceApplicationVersion The device_application_version
     */
    public void setDeviceApplicationVersion(String deviceApplicationVersion) {
        // Setters store the value as given, with no validation. Passing null removes the key from
        // default Gson output.
        this.deviceApplicationVersion = deviceApplicationVersion;
    }

    /**
     * @return The deviceCarrier
     */
    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    /**
     * @param deviceCarrier The device_carrier
     */
    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    /**
     * @return The deviceCountryCode
     */
    public String getDeviceCountryCode() {
        return deviceCountryCode;
    }

    /**
     * @param deviceCountryCode The device_country_code
     */
    public void setDeviceCountryCode(String deviceCountryCode) {
        this.deviceCountryCode = deviceCountryCode;
    }

    /**
     * @return The deviceDefaultTimeZone
     */
    public String getDeviceDefaultTimeZone() {
        return deviceDefaultTimeZone;
    }

    /**
     * @param deviceDefaultTimeZone The device_default_time_zone
     */
    public void setDeviceDefaultTimeZone(String deviceDefaultTimeZone) {
        this.deviceDefaultTimeZone = deviceDefaultTimeZone;
    }

    /**
     * @return The deviceLanguage
     */
    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    /**
     * @param deviceLanguage The device_language
     */
    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    /**
     * @return The deviceLatitude
     */
    public String getDeviceLatitude() {
        return deviceLatitude;
    }

    /**
     * @param deviceLatitude The device_latitude
     */
    public void setDeviceLatitude(String deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    /**
     * @return The deviceLibraryVersion
     */
    public String getDeviceLibraryVersion() {
        return deviceLibraryVersion;
    }

    /**
     * @param deviceLibraryVersion The device_library_version
     */
    public void setDeviceLibraryVersion(String deviceLibraryVersion) {
        this.deviceLibraryVersion = deviceLibraryVersion;
    }

    /**
     * @return The deviceLocalCode
     */
    public String getDeviceLocalCode() {
        return deviceLocalCode;
    }

    /**
     * @param deviceLocalCode The device_local_code
     */
    public void setDeviceLocalCode(String deviceLocalCode) {
        this.deviceLocalCode = deviceLocalCode;
    }

    /**
     * @return The deviceLongitude
     */
    public String getDeviceLongitude() {
        return deviceLongitude;
    }

    /**
     * @param deviceLongitude The device_longitude
     */
    public void setDeviceLongitude(String deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    /**
     * @return The deviceModelName
     */
    public String getDeviceModelName() {
        return deviceModelName;
    }

    /**
     * @param deviceModelName The device_model_name
     */
    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    /**
     * @return The deviceOsVersion
     */
    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    /**
     * @param deviceOsVersion The device_os_version
     */
    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    /**
     * @return The devicePlatform
     */
    public String getDevicePlatform() {
        return devicePlatform;
    }

    /**
     * @param devicePlatform The device_platform
     */
    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    /**
     * @return The deviceRegId
     */
    public String getDeviceRegId() {
        // The registration id can be read back like the other fields; only the sub-category id has
        // no getter.
        return deviceRegId;
    }

    /**
     * @param deviceRegId The device_reg_id
     */
    public void setDeviceRegId(String deviceRegId) {
        this.deviceRegId = deviceRegId;
    }

    /**
     * @return The deviceRegistrationDate
     */
    public String getDeviceRegistrationDate() {
        return deviceRegistrationDate;
    }

    /**
     * @param deviceRegistrationDate The device_registration_date
     */
    public void setDeviceRegistrationDate(String deviceRegistrationDate) {
        this.deviceRegistrationDate = deviceRegistrationDate;
    }

    /**
     * @return The deviceResolution
     */
    public String getDeviceResolution() {
        return deviceResolution;
    }

    /**
     * @param deviceResolution The device_resolution
     */
    public void setDeviceResolution(String deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    /**
     * @return The deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * @param deviceType The device_type
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @return The deviceUdid
     */
    public String getDeviceUdid() {
        return deviceUdid;
    }

    /**
     * @param deviceUdid The device_udid
     */
    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    /**
     * @return The deviceVendorName
     */
    public String getDeviceVendorName() {
        return deviceVendorName;
    }

    /**
     * @param deviceVendorName The device_vendor_name
     */
    public void setDeviceVendorName(String deviceVendorName) {
        this.deviceVendorName = deviceVendorName;
    }

    /**
     * @return The projectApplicationId
     */
    public String getProjectApplicationId() {
        return projectApplicationId;
    }

    /**
     * @param projectApplicationId The project_application_id
     */
    public void setProjectApplicationId(String projectApplicationId) {
        this.projectApplicationId = projectApplicationId;
    }

    /**
     * @return The projectPackageName
     */
    public String getProjectPackageName() {
        return projectPackageName;
    }

    /**
     * @param projectPackageName The project_package_name
     */
    public void setProjectPackageName(String projectPackageName) {
        this.projectPackageName = projectPackageName;
    }

    /**
     * @param subCatId The sub_category_id
     */
    public void setSubCatId(int subCatId) {
        // This is the only way to change subCatId from outside the class. The value is serialized
        // under sub_category_id but cannot be read back through an accessor.
        this.subCatId = subCatId;
    }
}
