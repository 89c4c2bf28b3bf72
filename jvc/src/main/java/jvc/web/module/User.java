package jvc.web.module;

/**
 * The signed-in user, kept in the session under "User". "guest" is nobody signed in, and
 * "administrator" holds every privilege.
 */
public class User {
	private final String userID;
	private final String groupID;
	private final String sessionKey;

	public User(String userID, String groupID, String sessionKey) {
		this.userID = userID;
		this.groupID = groupID;
		this.sessionKey = sessionKey;
	}

	public String getUserID() {
		return userID;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getSessionKey() {
		return sessionKey;
	}
}
