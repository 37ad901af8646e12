/*
 * Role details that UiLauncher.createRole sends along with the uid. Each setter puts its value
 * into the request body as soon as it is called, so a field left unset adds nothing here.
 */
package com.zj;

import com.zj.api.RequestParams;

/**
 * Like OrderInfo, each setter stores the field and writes it into the request body.
 */
public class ZJRoleInfo extends RequestParams {

    private String roleId;
    private String roleName;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
        addBodyParameter("role_id", roleId);
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
        addBodyParameter("role_name", roleName);
    }
}
