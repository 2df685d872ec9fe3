/*
 * Carries four login-related flags as boxed Booleans. Each getter returns its flag only when
 * IsNotNull accepts the stored value and false otherwise, so a flag that was never set, or was set
 * to null, reads as false and callers can unbox the result in a condition without a null check.
 */
package in.alvonia.data;

import static in.alvonia.utils.Global.IsNotNull;

public class LoginStatus {
	Boolean isExceptionMessage;
	Boolean isLogin;
	Boolean isFreshInstall;
	Boolean isNewUser;
	
	public Boolean getIsExceptionMessage()
	{
		if (IsNotNull(isExceptionMessage))
			return isExceptionMessage;
		return false;
	}
	public void setIsExceptionMessage(Boolean isExceptionMessage)
	{
		this.isExceptionMessage = isExceptionMessage;
	}
	public Boolean getIsLogin()
	{
		if (IsNotNull(isLogin))
			return isLogin;
		return false;
	}
	public void setIsLogin(Boolean isLogin)
	{
		this.isLogin = isLogin;
	}
	public Boolean getIsFreshInstall()
	{
		if (IsNotNull(isFreshInstall))
			return isFreshInstall;
		return false;
	}
	public void setIsFreshInstall(Boolean isFreshInstall)
	{
		this.isFreshInstall = isFreshInstall;
	}
	public Boolean getIsNewUser()
	{
		if (IsNotNull(isNewUser))
			return isNewUser;
		return false;
	}
	public void setIsNewUser(Boolean isNewUser)
	{
		this.isNewUser = isNewUser;
	}

	
}
