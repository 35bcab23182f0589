/*
 * Carries the calculator's inputs between screens as strings: the article, the value, the weight,
 * the three dimensions and their units. Setters fill it, and writeToParcel, the Parcel constructor
 * and CREATOR let an Intent rebuild an equal copy on the other side. Nothing is parsed here, so an
 * empty or malformed field travels unchanged.
 */
package cr.duit.apps.JetBox.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The calculator's inputs, as typed; Parcelable so it travels to the results screen.
 */
public class Calculo implements Parcelable {

	private String partida, valor, peso, largo, ancho, alto, unidad, medida;

	/**
	 * A new instance has every field null until its setter runs, and Parcel's writeString and
	 * readString carry a null string through as null.
	 */
	public Calculo() {
	}
	
	public String getPartida() {
		return partida;
	}
	public void setPartida(String partida) {
		this.partida = partida;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public String getPeso() {
		return peso;
	}
	public void setPeso(String peso) {
		this.peso = peso;
	}
	public String getLargo() {
		return largo;
	}
	public void setLargo(String largo) {
		this.largo = largo;
	}
	public String getAncho() {
		return ancho;
	}
	public void setAncho(String ancho) {
		this.ancho = ancho;
	}
	public String getAlto() {
		return alto;
	}
	public void setAlto(String alto) {
		this.alto = alto;
	}
	public String getUnidad() {
		return unidad;
	}
	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}
	public String getMedida() {
		return medida;
	}
	public void setMedida(String medida) {
		this.medida = medida;
	}

	/**
	 * CREATOR uses this to rebuild an instance from a Parcel positioned at its first string.
	 */
	public Calculo(Parcel in) {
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
		dest.writeString(partida);
		dest.writeString(valor);
		dest.writeString(peso);
		dest.writeString(largo);
		dest.writeString(ancho);
		dest.writeString(alto);
		dest.writeString(unidad);
		dest.writeString(medida);
	}

	/**
	 * A field added here has to go at the same position in writeToParcel, or every later string is
	 * read into the wrong field.
	 */
	private void readFromParcel(Parcel in) {
		partida = in.readString();
		valor = in.readString();
		peso = in.readString();
		largo = in.readString();
		ancho = in.readString();
		alto = in.readString();
		unidad = in.readString();
		medida = in.readString();
	}

	public static final Parcelable.Creator<Calculo> CREATOR = new Parcelable.Creator<Calculo>() {
		public Calculo createFromParcel(Parcel in) {
			return new Calculo(in);
		}

		public Calculo[] newArray(int size) {
			return new Calculo[size];
		}
	};
}
