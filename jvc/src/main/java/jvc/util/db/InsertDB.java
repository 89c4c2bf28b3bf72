package jvc.util.db;

/**
 * The older name of Insert, as UpdateDB calls it.
 */
public class InsertDB extends Insert {
	public InsertDB(String tableName) {
		super(tableName);
	}

	public void Excute(MyDB mydb) throws Exception {
		executeEx(mydb);
	}
}
