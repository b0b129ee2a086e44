/*
 * A UserEvent subclass for a user session that adds no members.
 */
package flipboard.service

class UserFeedSection(user: UserSession) : UserEvent(user)
