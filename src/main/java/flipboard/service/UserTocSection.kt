/*
 * A UserEvent subclass for a user session that adds no members.
 */
package flipboard.service

class UserTocSection(user: UserSession) : UserEvent(user)
