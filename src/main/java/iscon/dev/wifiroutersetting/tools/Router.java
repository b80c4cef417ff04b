/*
 * Holds one router entry: brand, model, and default username and password. The two credential
 * getters are package-private, so only classes in this package read them.
 */
package iscon.dev.wifiroutersetting.tools;

public class Router {
	private String brand, model, default_userName, default_password;

	public Router(String brand, String model, String default_userName, String default_password) {
		this.brand = brand;
		this.model = model;
		this.default_userName = default_userName;
		this.default_password = default_password;
	}

	public String getBrand() {
		return brand;
	}

	public String getCombinedString() {
		// Returns the brand in lower case followed by the brand in upper case, so "Ab" gives
		// "abAB".
		return (getBrand().toLowerCase()) + (getBrand().toUpperCase());
	}

	String getDefault_password() {
		return default_password;
	}

	String getDefault_userName() {
		return default_userName;
	}

	public String getModel() {
		return model;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDefault_password(String default_password) {
		this.default_password = default_password;
	}

	public void setDefault_userName(String default_userName) {
		this.default_userName = default_userName;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
