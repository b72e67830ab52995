/*
 * Holds the signed-in user's session state: the User object, token, login, user key and unread
 * counters. reset clears all of them. isLoggedIn looks only at the User. The fields travel through
 * a Parcel in a fixed order that the Parcel constructor reads back in the same sequence.
 */
package pl.taldedor.droid.logic.managers;

import android.os.Parcel;
import android.os.Parcelable;

import pl.taldedor.droid.data.wykopapiv2.User;

public class UserManager implements Parcelable {

  private User user;

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  private String token;

  public String getToken() { return token; }

  public void setToken(String token) { this.token = token; }

  /**
   * login and the two unread counters are package-private and have no getters here.
   */
  String login;

  public void setLogin(String login) { this.login = login; }

  String userKey;

  public String getUserKey() {
    return userKey;
  }

  public void setUserKey(String userKey) {
    this.userKey = userKey;
  }

  int unreadNotifications;

  public void setUnreadNotifications(int unreadNotifications) {
    this.unreadNotifications = unreadNotifications;
  }

  /**
   * unreadMessages has no setter; only reset and parceling change it.
   */
  int unreadMessages;

  public void reset() {
    this.user = null;
    this.token = null;
    this.login = null;
    this.userKey = null;
    this.unreadNotifications = 0;
    this.unreadMessages = 0;
  }

  /**
   * Only the User and its login decide this; token and userKey are not checked, so a User with a
   * login counts as logged in without a token.
   */
  public Boolean isLoggedIn() {
    return user != null && user.login != null;
  }

  public UserManager() {
    super();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order (user, token, login, userKey, then the two counts) must match the Parcel
    // constructor, or every later field is read into the wrong member.
    dest.writeParcelable(this.user, 0);
    dest.writeString(this.token);
    dest.writeString(this.login);
    dest.writeString(this.userKey);
    dest.writeInt(this.unreadNotifications);
    dest.writeInt(this.unreadMessages);
  }

  protected UserManager(Parcel in) {
    // User's class loader is passed so that the parcel can instantiate the User class.
    this.user = in.readParcelable(User.class.getClassLoader());
    this.token = in.readString();
    this.login = in.readString();
    this.userKey = in.readString();
    this.unreadNotifications = in.readInt();
    this.unreadMessages = in.readInt();
  }

  public static final Creator<UserManager> CREATOR = new Creator<UserManager>() {
    @Override
    public UserManager createFromParcel(Parcel source) {
      return createUserManager(source);
    }

    @Override
    public UserManager[] newArray(int size) {
      return newUserManagerArray(size);
    }

    public UserManager createUserManager(Parcel in) {
      return new UserManager(in);
    }

    public UserManager[] newUserManagerArray(int size) {
      return new UserManager[size];
    }
  };
}
