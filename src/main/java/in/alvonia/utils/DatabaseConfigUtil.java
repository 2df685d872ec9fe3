package in.alvonia.utils;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Writes the ORMLite table configuration of the entities to a config file,
 * so the entities need not be inspected by reflection at runtime.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {
	
	/**
	 * Regenerate this after changing an entity; DatabaseHelper loads the result as
	 * R.raw.ormlite_config.
	 */
	public static void main(String[] args) throws SQLException, IOException {
		writeConfigFile("ormlite_config.txt");
	}
}
