/*
 * Holds the fields of a payment order and copies each one into the inherited request body as it is
 * set, so the object can be passed directly to a send as its parameters. Every setter stores the
 * value in its field and then calls put with a fixed wire key. For example, setRoleLever writes
 * role_level and setCporder writes cporder. The base constructor already fills the shared app and
 * device keys, so a new instance is ready to send once the order setters have run.
 */
package com.zj;

import com.zj.api.RequestParams;

public class OrderInfo extends RequestParams {

    private String roleName;
    private String money;
    private String productId;
    private String cpOrder;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleLever;
    private String feeType; // 货币方案
    /**
     * ext starts as "1" in this field only. No put runs for it until setExt is called, so the body
     * has no ext key unless that setter is used.
     */
    private String ext = "1"; // 扩展参数，默认1

    public OrderInfo() {
        super();
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String rolename) {
        this.roleName = rolename;
        put("role", roleName);
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String amount) {
        this.money = amount;
        put("money", money);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
        put("product_id", productId);
    }

    public String getCporder() {
        return cpOrder;
    }

    public void setCporder(String cporder) {
        this.cpOrder = cporder;
        put("cporder", cpOrder);
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
        put("server_id", serverId);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
        put("server_name", serverName);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
        put("role_id", roleId);
    }

    public String getRoleLever() {
        return roleLever;
    }

    public void setRoleLever(String roleLever) {
        this.roleLever = roleLever;
        put("role_level", roleLever);
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
        put("fee_type", feeType);
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
        put("ext", ext);
    }

    public String toString(){
        return "角色ID="+roleId+"，" +
                "角色名="+roleName+"，" +
                "角色等级="+roleLever+"，" +
                "金额="+money+"，" +
                "商品="+productId+"，" +
                "cpID="+cpOrder+"，" +
                "服务器ID="+serverId+"，" +
                "服务器名字="+serverName+"，" +
                "货币="+feeType+"，" +
                "额外参数="+ext;
    }

    /**
     * Passes through to addBodyParameter, which ignores a null key or value. Passing null to any
     * setter therefore clears the field but leaves any earlier body value for that key in place.
     */
    public void put(String key, String value) {
        addBodyParameter(key, value);
    }
}
