package app.data.settings;

import com.google.gson.reflect.TypeToken;

import app.monster.net.UserLog;

import java.util.List;

/**
 * Has no body. Its only content is the type argument List<UserLog> it passes to TypeToken.
 */
public final class UserLogListType extends TypeToken<List<UserLog>> {
}
