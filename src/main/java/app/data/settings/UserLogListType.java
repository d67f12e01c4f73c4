package app.data.settings;

import c.d.d.c.a_2;

import app.monster.net.UserLog;

import java.util.List;

/**
 * Has no body. Its only content is the type argument List<UserLog> it passes to a_2.
 */
public final class UserLogListType extends a_2<List<UserLog>> {
}
