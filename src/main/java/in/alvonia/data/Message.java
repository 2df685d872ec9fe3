/*
 * Persists a message row through ORMLite and can also be passed around as a Serializable object.
 * The getters for Id, IsReaded, Subject and Message return 0, false or an empty string when
 * IsNotNull rejects the stored value.
 */
package in.alvonia.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import static in.alvonia.utils.Global.IsNotNull;

import java.io.Serializable;
import java.util.Date;

/**
 * No table name is given, so ORMLite derives it from the class name, and each column takes its
 * field's name; renaming the class or a field changes the schema.
 */
@DatabaseTable
public class Message implements Serializable{
private static final long serialVersionUID = 3145950200493964608L;
	
	/**
	 * Assigned by the database on insert, so it stays null on a message that has not been stored
	 * yet.
	 */
	@DatabaseField(generatedId = true)
	private Integer Id;
	
	@DatabaseField(canBeNull = true)
	private Boolean IsReaded;
	
	@DatabaseField(canBeNull = true)
	private String Subject;
	
	@DatabaseField(canBeNull = true)
	private Date Date;
	
	@DatabaseField(canBeNull = true)
	private String Message;

	public Integer getId() {
		if (IsNotNull(Id))
			return Id;
		else
			return 0;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public Boolean getIsReaded() {
		if (IsNotNull(IsReaded))
			return IsReaded;
		else
			return false;
	}

	public void setIsReaded(Boolean isReaded) {
		IsReaded = isReaded;
	}

	public String getSubject() {
		if (IsNotNull(Subject))
			return Subject;
		else
			return "";
	}

	public void setSubject(String subject) {
		Subject = subject;
	}
	
	public String getMessage() {
		if (IsNotNull(Message))
			return Message;
		else
			return "";
	}

	public void setMessage(String message) {
		Message = message;
	}

	/**
	 * Unlike the other getters, this one has no fallback and can return null.
	 */
	public Date getDate() {
		return Date;
	}

	public void setDate(Date date) {
		Date = date;
	}
}
