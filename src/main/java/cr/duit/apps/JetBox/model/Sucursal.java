/*
 * Describes one branch as strings: its order, initials, name, phone, email, schedule, address,
 * delivery type and coordinates, plus an int status and a bitmap. Setters fill it. writeToParcel
 * and readFromParcel copy the fields in one fixed order, and CREATOR rebuilds instances from a
 * Parcel for the receiving screen.
 */
package cr.duit.apps.JetBox.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A branch. Parcelable so it travels to the details screen; the photo stays out of the Parcel,
 * since a large bitmap would not fit in an Intent, and the details screen does not show it.
 */
public class Sucursal implements Parcelable {

	/**
	 * latitud and longitud are strings, so a map needs them parsed to numbers. idOrden is also a
	 * string, so sorting branches by it as numbers takes a conversion by whoever sorts.
	 */
	private String id, idOrden, siglas, nombre, telefono, email, horario, direccion, tipoEntrega, latitud, longitud;
	private int status;
	private Bitmap foto;

	/**
	 * A new instance has every string null, status 0 and no photo.
	 */
	public Sucursal() {
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIdOrden() {
		return idOrden;
	}
	public void setIdOrden(String idOrden) {
		this.idOrden = idOrden;
	}
	public String getSiglas() {
		return siglas;
	}
	public void setSiglas(String siglas) {
		this.siglas = siglas;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getHorario() {
		return horario;
	}
	public void setHorario(String horario) {
		this.horario = horario;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getTipoEntrega() {
		return tipoEntrega;
	}
	public void setTipoEntrega(String tipoEntrega) {
		this.tipoEntrega = tipoEntrega;
	}
	public String getLatitud() {
		return latitud;
	}
	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}
	public String getLongitud() {
		return longitud;
	}
	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Bitmap getFoto() {
		return foto;
	}
	public void setFoto(Bitmap foto) {
		this.foto = foto;
	}

	public Sucursal(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * readFromParcel reads the fields in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(idOrden);
		dest.writeString(siglas);
		dest.writeString(nombre);
		dest.writeString(telefono);
		dest.writeString(email);
		dest.writeString(horario);
		dest.writeString(direccion);
		dest.writeString(tipoEntrega);
		dest.writeString(latitud);
		dest.writeString(longitud);
		// status is written as an int after the eleven strings, so it must also be read back last.
		dest.writeInt(status);
	}

	/**
	 * foto is never assigned here, so it stays null on every instance rebuilt from a Parcel.
	 */
	private void readFromParcel(Parcel in) {
		id = in.readString();
		idOrden = in.readString();
		siglas = in.readString();
		nombre = in.readString();
		telefono = in.readString();
		email = in.readString();
		horario = in.readString();
		direccion = in.readString();
		tipoEntrega = in.readString();
		latitud = in.readString();
		longitud = in.readString();
		status = in.readInt();
	}

	/**
	 * newArray only allocates the array, and every slot starts null.
	 */
	public static final Parcelable.Creator<Sucursal> CREATOR = new Parcelable.Creator<Sucursal>() {
		public Sucursal createFromParcel(Parcel in) {
			return new Sucursal(in);
		}

		public Sucursal[] newArray(int size) {
			return new Sucursal[size];
		}
	};
}
