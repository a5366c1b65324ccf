// Stand-in for the UC game SDK (sign-in and billing service), which can't be had here.
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private String customInfo, roleId, roleName, notifyUrl;
    private int serverId;
    private float amount;

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public int getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public float getAmount() {
        return amount;
    }
}
