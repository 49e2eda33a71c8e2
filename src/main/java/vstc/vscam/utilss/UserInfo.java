/*
 * Holds the user's profile as plain string fields that are set one at a time, and every field
 * stays null until its setter runs. Because the class is Serializable, all six fields are carried
 * along when an instance is serialized.
 */
package vstc.vscam.utilss;

import java.io.Serializable;

/**
 * The user's profile as the cloud shows it.
 */
public class UserInfo implements Serializable {
    private String avatar;
    private String nickName;
    private String bindTel;
    private String email;
    private String binding;
    private String thirdAccount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setBindTel(String bindTel) {
        this.bindTel = bindTel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public void setThirdAccount(String thirdAccount) {
        this.thirdAccount = thirdAccount;
    }
}
