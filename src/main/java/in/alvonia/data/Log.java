/*
 * Persists one diagnostic log entry through ORMLite: a short message and stack text, device, OS
 * and app details, memory figures, a creation time, a Sync flag and a ContraId. Most setters
 * replace a value rejected by Global.IsNotNull with an empty string, 0 or false before storing it,
 * and most getters apply the same fallback on read. Rows written through those setters therefore
 * hold empty values rather than NULL in those columns. CreatedOnUtc is stored and returned as
 * given.
 */
package in.alvonia.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import in.alvonia.utils.Global;

import java.io.Serializable;
import java.util.Date;

/**
 * With no tableName given, ORMLite derives the table name from the class.
 */
@DatabaseTable
public class Log implements Serializable {
    /**
     * Fixed so that serialized entries stay readable across compatible changes to the class.
     */
    private static final long serialVersionUID = 8556996054818579174L;

    /**
     * Database-assigned key; setId and getId both turn a missing value into 0.
     */
    @DatabaseField(generatedId = true)
    private Integer Id;

    @DatabaseField(canBeNull = true)
    private String UniqueId;

    @DatabaseField(canBeNull = true)
    private Date CreatedOnUtc;

    /**
     * Boxed so the column may be NULL, but setSync stores false for a rejected value and getSync
     * reads a missing value as false.
     */
    @DatabaseField(canBeNull = true)
    private Boolean Sync;

    @DatabaseField(canBeNull = true)
    private String ShortMessage;

    @DatabaseField(canBeNull = true)
    private String Stack;

    @DatabaseField(canBeNull = true)
    private String DeviceId;

    @DatabaseField(canBeNull = true)
    private String OS;

    @DatabaseField(canBeNull = true)
    private String Local;

    @DatabaseField(canBeNull = true)
    private String Language;

    @DatabaseField(canBeNull = true)
    private String Version;

    @DatabaseField(canBeNull = true)
    private String Package;

    @DatabaseField(canBeNull = true)
    private String Board;

    @DatabaseField(canBeNull = true)
    private String Brand;

    @DatabaseField(canBeNull = true)
    private String Device;

    @DatabaseField(canBeNull = true)
    private String Host;

    @DatabaseField(canBeNull = true)
    private String Product;

    @DatabaseField(canBeNull = true)
    private String Type;

    /**
     * Both memory columns are Long. Their getters return 0 for a missing value, with the int
     * literal widening to long in the conditional.
     */
    @DatabaseField(canBeNull = true)
    private Long TotalInternalMemory;

    @DatabaseField(canBeNull = true)
    private Long AvailableInternalMemory;

    @DatabaseField(canBeNull = true)
    private String AppName;

    @DatabaseField(canBeNull = true)
    private String AppVersion;

    @DatabaseField(canBeNull = true)
    private String DeviceModel;

    @DatabaseField(canBeNull = true)
    private Integer ContraId;

    /**
     * ORMLite needs this no-argument constructor to instantiate rows it reads back.
     */
    public Log() {

    }

    public Integer getContraId() {
        return Global.IsNotNull(ContraId) ? ContraId : 0;
    }

    /**
     * Stores 0 when Global.IsNotNull rejects the argument, so an absent ContraId then looks the
     * same as a real 0.
     */
    public void setContraId(Integer contraId) {
        if (Global.IsNotNull(contraId)) {
            ContraId = contraId;
        } else {
            ContraId = 0;
        }
    }

    public String getDeviceId() {
        return Global.IsNotNull(DeviceId) ? DeviceId : "";
    }

    /**
     * Stores an empty string for a rejected value, so the column holds "" rather than NULL. The
     * other string setters below follow the same rule unless noted.
     */
    public void setDeviceId(String deviceId) {
        if (Global.IsNotNull(deviceId)) {
            DeviceId = deviceId;
        } else {
            DeviceId = "";
        }
    }

    public String getOS() {
        return Global.IsNotNull(OS) ? OS : "";
    }

    public void setOS(String OS) {
        if (Global.IsNotNull(OS)) {
            this.OS = OS;
        } else {
            this.OS = "";
        }
    }

    public String getLocal() {
        return Global.IsNotNull(Local) ? Local : "";
    }

    public void setLocal(String local) {
        if (Global.IsNotNull(local)) {
            Local = local;
        } else {
            Local = "";
        }
    }

    public String getLanguage() {
        return Global.IsNotNull(Language) ? Language : "";
    }

    public void setLanguage(String language) {
        if (Global.IsNotNull(language)) {
            Language = language;
        } else {
            Language = "";
        }
    }

    public void setVersion(String OSVersion) {
        if (Global.IsNotNull(OSVersion)) {
            Version = OSVersion;
        } else {
            Version = OSVersion;
        }
    }

    public String getPackage() {
        return Global.IsNotNull(Package) ? Package : "";
    }

    public void setPackage(String Package) {
        if (Global.IsNotNull(Package)) {
            this.Package = Package;
        } else {
            this.Package = "";
        }
    }

    /**
     * Version is written by both setVersion and setAndroidVersion, so whichever runs last wins.
     * This getter returns "" for a missing value.
     */
    public String getVersion() {
        return Global.IsNotNull(Version) ? Version : "";
    }

    /**
     * Writes the Version field, the same one setVersion uses, and turns null into "".
     */
    public void setAndroidVersion(String androidVersion) {
        if (Global.IsNotNull(androidVersion)) {
            Version = androidVersion;
        } else {
            Version = "";
        }
    }

    public String getBoard() {
        return (Global.IsNotNull(Board)) ? Board : "";
    }

    public void setBoard(String board) {
        if (Global.IsNotNull(board)) {
            Board = board;
        } else {
            Board = board;
        }
    }

    public String getBrand() {
        return (Global.IsNotNull(Brand)) ? Brand : "";
    }

    public void setBrand(String brand) {
        if (Global.IsNotNull(brand)) {
            Brand = brand;
        } else {
            Brand = "";
        }
    }

    public String getDevice() {
        return Global.IsNotNull(Device) ? Device : "";
    }

    public void setDevice(String device) {
        if (Global.IsNotNull(device)) {
            Device = device;
        } else {
            Device = "";
        }
    }

    public String getHost() {
        return Global.IsNotNull(Host) ? Host : "";
    }

    public void setHost(String host) {
        if (Global.IsNotNull(host)) {
            Host = host;
        } else {
            Host = "";
        }
    }

    public String getProduct() {
        return Global.IsNotNull(Product) ? Product : "";
    }

    public void setProduct(String product) {
        if (Global.IsNotNull(product)) {
            Product = product;
        } else {
            Product = "";
        }
    }

    public String getType() {
        return Global.IsNotNull(Type) ? Type : "";
    }

    public void setType(String type) {
        if (Global.IsNotNull(type)) {
            Type = type;
        } else {
            Type = "";
        }
    }

    public String getDeviceModel() {
        return Global.IsNotNull(DeviceModel) ? DeviceModel : "";
    }

    public void setDeviceModel(String DeviceModel) {
        if (Global.IsNotNull(DeviceModel)) {
            this.DeviceModel = DeviceModel;
        } else {
            this.DeviceModel = "";
        }
    }

    public Long getTotalInternalMemory() {
        return Global.IsNotNull(TotalInternalMemory) ? TotalInternalMemory : 0;
    }

    public void setTotalInternalMemory(Long TotalInternalMemory) {
        if (Global.IsNotNull(TotalInternalMemory)) {
            this.TotalInternalMemory = TotalInternalMemory;
        } else {
            // 0l is the long literal zero, autoboxed to Long.
            this.TotalInternalMemory = 0l;
        }
    }

    public Long getAvailableInternalMemory() {
        return Global.IsNotNull(AvailableInternalMemory) ? AvailableInternalMemory : 0;
    }

    public void setAvailableInternalMemory(Long AvailableInternalMemory) {
        if (Global.IsNotNull(AvailableInternalMemory)) {
            this.AvailableInternalMemory = AvailableInternalMemory;
        } else {
            this.AvailableInternalMemory = 0l;
        }
    }

    public String getAppName() {
        return Global.IsNotNull(AppName) ? AppName : "";
    }

    public void setAppName(String AppName) {
        if (Global.IsNotNull(AppName)) {
            this.AppName = AppName;
        } else {
            this.AppName = "";
        }
    }

    public String getAppVersion() {
        return Global.IsNotNull(AppVersion) ? AppVersion : "";
    }

    public void setAppVersion(String AppVersion) {
        if (Global.IsNotNull(AppVersion)) {
            this.AppVersion = AppVersion;
        } else {
            this.AppVersion = "";
        }
    }

    /**
     * No fallback: returns null if never set. The value is whatever Date the caller passed, since
     * nothing here converts time zones.
     */
    public Date getCreatedOnUtc() {
        return CreatedOnUtc;
    }

    public void setCreatedOnUtc(Date createdOnUtc) {
        CreatedOnUtc = createdOnUtc;
    }

    public String getUniqueId() {
        return Global.IsNotNull(UniqueId) ? UniqueId : "";
    }

    public void setUniqueId(String uniqueId) {
        if (Global.IsNotNull(uniqueId)) {
            UniqueId = uniqueId;
        } else {
            UniqueId = uniqueId;
        }
    }

    /**
     * Unboxes through the conditional, so a missing flag reads as false.
     */
    public Boolean getSync() {
        return Global.IsNotNull(Sync) ? Sync : false;
    }

    public void setSync(Boolean synced) {
        if (Global.IsNotNull(synced)) {
            Sync = synced;
        } else {
            Sync = false;
        }
    }

    /**
     * Returns 0 for an entry whose Id is still missing, for example before create, rather than
     * null.
     */
    public Integer getId() {
        return Global.IsNotNull(Id) ? Id : 0;
    }

    public void setId(Integer id) {
        if (Global.IsNotNull(id)) {
            Id = id;
        } else {
            Id = 0;
        }
    }

    public String getShortMessage() {
        return Global.IsNotNull(ShortMessage) ? ShortMessage : "";
    }

    /**
     * A rejected message is stored as "", so the message column is never left NULL by this setter.
     */
    public void setShortMessage(String shortMessage) {

        if (Global.IsNotNull(shortMessage)) {
            ShortMessage = shortMessage;
        } else {
            ShortMessage = "";
        }
    }



  /**
   * Returns "" for a missing stack, so callers can append or measure it without a null check.
   */
  public String getStack() {
        return Global.IsNotNull(Stack) ? Stack : "";
    }

    /**
     * Stores "" for a rejected value, matching the fallback in getStack.
     */
    public void setStack(String stack) {
        if (Global.IsNotNull(stack)) {
            Stack = stack;
        } else {
            Stack = "";
        }
    }
}
