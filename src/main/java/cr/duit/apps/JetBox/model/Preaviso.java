/*
 * Carries fifteen text fields of one record and lets Android pass it between components as a
 * Parcelable. Callers fill it through the setters after the empty constructor. writeToParcel
 * flattens every field into a Parcel, and CREATOR rebuilds a new instance through the Parcel
 * constructor, which reads the fields back in the same order.
 */
package cr.duit.apps.JetBox.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Preaviso implements Parcelable {
	
	/**
	 * All fields are strings and start as null; Parcel.writeString and readString carry null
	 * through unchanged, so an unset field stays unset after the round trip.
	 */
	private String consignatario, consignatarioNombre, tracking, contenido, remitente, valor, exonera, transporte, beneficio, promocion, onebox, invoice, status, promocionNombre, beneficioNombre;

	/**
	 * Needed alongside the Parcel constructor so callers can build an instance field by field.
	 */
	public Preaviso() {
	}
	

	
	public String getConsignatarioNombre() {
		return consignatarioNombre;
	}



	public void setConsignatarioNombre(String consignatarioNombre) {
		this.consignatarioNombre = consignatarioNombre;
	}



	public String getBeneficioNombre() {
		return beneficioNombre;
	}

	public void setBeneficioNombre(String beneficioNombre) {
		this.beneficioNombre = beneficioNombre;
	}

	public String getPromocionNombre() {
		return promocionNombre;
	}

	public void setPromocionNombre(String promocionNombre) {
		this.promocionNombre = promocionNombre;
	}

	public String getConsignatario() {
		return consignatario;
	}

	public void setConsignatario(String consignatario) {
		this.consignatario = consignatario;
	}

	public String getTracking() {
		return tracking;
	}

	public void setTracking(String tracking) {
		this.tracking = tracking;
	}

	public String getContenido() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	public String getRemitente() {
		return remitente;
	}

	public void setRemitente(String remitente) {
		this.remitente = remitente;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getExonera() {
		return exonera;
	}

	public void setExonera(String exonera) {
		this.exonera = exonera;
	}

	public String getTransporte() {
		return transporte;
	}

	public void setTransporte(String transporte) {
		this.transporte = transporte;
	}

	public String getBeneficio() {
		return beneficio;
	}

	public void setBeneficio(String beneficio) {
		this.beneficio = beneficio;
	}

	public String getPromocion() {
		return promocion;
	}

	public void setPromocion(String promocion) {
		this.promocion = promocion;
	}

	public String getOnebox() {
		return onebox;
	}

	public void setOnebox(String onebox) {
		this.onebox = onebox;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * CREATOR calls this, and it hands all the work to readFromParcel.
	 */
	public Preaviso(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no file descriptors, which fits because every field
		// is a plain string.
		return 0;
	}

	/**
	 * The order of these writes is the parcel format, and readFromParcel must read the same fields
	 * in exactly this order or values end up in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(consignatario);
		dest.writeString(consignatarioNombre);
		dest.writeString(tracking);
		dest.writeString(contenido);
		dest.writeString(remitente);
		dest.writeString(valor);
		dest.writeString(exonera);
		dest.writeString(transporte);
		dest.writeString(beneficio);
		dest.writeString(promocion);
		dest.writeString(onebox);
		dest.writeString(invoice);
		dest.writeString(status);
		dest.writeString(promocionNombre);
		dest.writeString(beneficioNombre);
	}
	
	/**
	 * Mirrors writeToParcel one to one: promocionNombre and beneficioNombre come last here because
	 * they were written last, and a field added to one method must be added at the same position
	 * in the other.
	 */
	private void readFromParcel(Parcel in) {    
		consignatario = in.readString();
		consignatarioNombre = in.readString();
		tracking = in.readString();
		contenido = in.readString();
		remitente = in.readString();
		valor = in.readString();
		exonera = in.readString();
		transporte = in.readString();
		beneficio = in.readString();
		promocion = in.readString();
		onebox = in.readString();
		invoice = in.readString();
		status = in.readString();
		promocionNombre = in.readString();
		beneficioNombre = in.readString();
	}
	
	/**
	 * Android finds this through the exact public static name CREATOR when unparcelling, for
	 * example when an Intent extra holding a Preaviso is read back.
	 */
	public static final Parcelable.Creator<Preaviso> CREATOR = new Parcelable.Creator<Preaviso>() {     
		public Preaviso createFromParcel(Parcel in) {
			return new Preaviso(in);        
		}
		
		// Returns an array of nulls of the requested length, which the framework fills itself.
		public Preaviso[] newArray(int size) {       
			return new Preaviso[size];    
		}
	};
}
