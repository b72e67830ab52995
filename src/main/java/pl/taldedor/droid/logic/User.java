/*
 * Keeps the signed-in account's state in static fields: the cached user key and profile, display
 * preference flags, a notification count, and lazily loaded favorites lists and channels.
 * checkLogin sends the stored login and decrypted password to "user/login" and, on a response
 * carrying "userkey", stores the key and profile and hands the key to Api. logout clears the key,
 * the profile and both cached lists. The two list getters fetch once, reuse the cache until
 * logout, and record each request's Error in the shared field read by isCorrect and getError.
 */
package pl.taldedor.droid.logic;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;

import pl.taldedor.droid.Crypto;
import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.api.Error;
import pl.taldedor.droid.data.Channel;
import pl.taldedor.droid.data.Favoriteslist;
import pl.taldedor.droid.data.Profile;

public class User extends Common
{	
	/**
	 * An empty string means no session; isLogged and checkLogin both test against "".
	 */
	static String userKey = ""; 
	static Boolean images = true;
	static Boolean imagesComments = true; 
	static Boolean imagesAvatars = true;
	static Boolean browser = false;
	static Boolean linkdesc = false;
	static Boolean separatedvotes = false;
	static Boolean nightmode = false;
	static Boolean plus18 = false;
	
	public static Profile profile;
	
	public static Boolean logged = false;
	/**
	 * Null means not fetched yet, so getNotificationsCount asks My for the value on its first
	 * call.
	 */
	public static Integer notifactionCount = null;
	
	protected static String login = null;
	protected static String password = null;
	
	protected static ArrayList<Favoriteslist> favoritesLists;
	protected static ArrayList<Channel> channelsLists;
	
	/**
	 * Only checkLogin and the two list getters assign this field, so it stays null until one of
	 * them runs a request.
	 */
	protected static Error error;
	
	public static boolean isCorrect ()
	{
		if (error.code == Error.ERROR_OK)
			return true;
		return false;
	}
	
	public static Error getError () 
	{
		return error;
	}
	
	// Logs in with the credentials stored in preferences when no user key is cached yet
	public static boolean checkLogin (Context context)
	{
		boolean correct = true;
		// The network is used only when no key is cached; an existing key is just passed to Api
		// again below.
		if (userKey.equals(""))
		{
			String login = Helpers.getPrefsLogin(context);
			String password = Crypto.decrypt("PASSWORD_ENCRYPTION_KEY_PLACEHOLDER", Helpers.getPrefsPassword(context));
			// A login attempt needs both a non-empty stored login and a non-empty decrypted
			// password; otherwise the method falls through and returns false.
			if (!login.equals("") && !password.equals(""))
			{
				error = new Error();
				
				Api api = new Api(context);
				
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("login", login));
				postParams.add(new BasicNameValuePair("password", password));
				
				api.doRequest("user/login", null, postParams, true);
				
				// The request's Error is kept even when it fails, so callers can read the reason
				// through getError.
				error = api.getError();
				
				if (api.isCorrect())
				{
					Map<String, Object> map = (Map) api.getResult();
					// A successful response without "userkey" falls through, leaving userKey
					// empty, so the method returns false.
					if (map.containsKey("userkey"))
					{
						userKey = map.get("userkey").toString();
						profile = new Profile(map);
						Api.setUserKey(userKey);
						return correct;
					} 
				}
			}
		}
		
		// Example: a cached key "abc" is re-applied to Api and gives true, while a failed login
		// leaves "" and gives false.
		if (!userKey.equals(""))
		{
			Api.setUserKey(userKey);
		}
		else
			correct = false;
		return correct;
	}
	
	public static void logout ()
	{
		// Clearing the key makes isLogged false, passing the empty key stops Api from sending it,
		// and nulling the lists makes the next getter fetch them again.
		User.profile = null;
		User.userKey = "";
		
		Api.setUserKey(userKey);
		
		User.favoritesLists = null;
		User.channelsLists = null;
	}
	
	public static String getUserKey ()
	{
		return userKey;
	}
	
	public static String getLogin ()
	{
		return isLogged() ? User.profile.login : "";
	}
	
	public static String getAvatar ()
	{
		return isLogged() ? User.profile.avatar : "";
	}
	
	public static Boolean isLogged ()
	{
		if (!User.userKey.equals("") && User.profile != null)
			return true;
		else
			return false;
	}
	
	public static Integer getNotificationsCount (Context context)
	{
		return getNotificationsCount(context, false);
	}
	
	public static Integer getNotificationsCount (Context context, Boolean sync)
	{
		// Passing sync as true forces a new fetch; otherwise the first fetched value is reused.
		if (notifactionCount == null || sync)
		{
			notifactionCount = My.getNewNotificationsCount(context);
		}
	
		return notifactionCount;
	}
	
	public static void setShowImages (Boolean value)
	{
		images = value;
	}
	
	public static Boolean getShowImages ()
	{
		return images;
	}
	
	public static void setNightMode (Boolean value)
	{
		nightmode = value;
	}
	
	public static Boolean getNightMode ()
	{
		return nightmode;
	}
	
	public static void setPlus18 (Boolean value)
	{
		plus18 = value;
	}
	
	public static Boolean getPlus18 ()
	{
		return plus18;
	}
	
	public static void setShowImagesAvatars (Boolean value)
	{
		imagesAvatars = value;
	}
	
	public static Boolean getShowImagesAvatars ()
	{
		return imagesAvatars;
	}
	
	public static void setShowImagesComments (Boolean value)
	{
		imagesComments = value;
	}
	
	public static Boolean getShowImagesComments ()
	{
		return imagesComments;
	}
	
	public static void setSeparatedVotes (Boolean value)
	{
		separatedvotes = value;
	}
	
	public static Boolean getSeparatedVotes ()
	{
		return separatedvotes;
	}
	
	public static void setBrowser (Boolean value)
	{
		browser = value;
	}
	
	public static Boolean getBrowser ()
	{
		return browser;
	}
	
	public static void setLinkDesc (Boolean value)
	{
		linkdesc = value;
	}
	
	public static Boolean getLinkDesc ()
	{
		return linkdesc;
	}
	
	public static ArrayList<Favoriteslist> getFavoritesLists (Context context)
	{
		if (User.favoritesLists == null)
		{
			// The list is cached before the request, so a failed request leaves an empty list that
			// is not retried until logout.
			User.favoritesLists = new ArrayList<Favoriteslist>();
			
			Api api = new Api(context);
			HashMap<String, String> params = new HashMap<String, String>();
			
			api.doRequest("favorites/lists", params, new ArrayList<NameValuePair>());
			User.error = api.getError();
			
			if (api.isCorrect())
			{
				JSONArray array = api.getArray();
			    for (Object map : array) 
			    {
			    	User.favoritesLists.add(new Favoriteslist((Map) map));
			    }
			}
		}
		
		return User.favoritesLists;
	}
	
	public static ArrayList<Channel> getChannelsLists (Context context)
	{
		if (User.channelsLists == null)
		{
			User.channelsLists = new ArrayList<Channel>();
			
			Api api = new Api(context);
			HashMap<String, String> params = new HashMap<String, String>();
			
			// The path ends with getLogin, which is empty when no user is logged in.
			api.doRequest("profile/channels/" + getLogin(), params, new ArrayList<NameValuePair>());
			User.error = api.getError();
			
			if (api.isCorrect())
			{
				JSONArray array = api.getArray();
			    for (Object map : array) 
			    {
			    	User.channelsLists.add(new Channel((Map) map));
			    }
			}
		}
		
		return User.channelsLists;
	}
}
