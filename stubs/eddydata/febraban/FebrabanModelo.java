/*
 * Stand-in for the maker's eddydata.febraban library: the carnê layouts it ships, without and
 * with a Pix QR code per stub (/eddydata/febraban/Febraban.jasper and Febraban_qr.jasper).
 */
package eddydata.febraban;

public enum FebrabanModelo
{
    PELVIMEX("/eddydata/febraban/Febraban.jasper"),
    PELVIMEX_QR("/eddydata/febraban/Febraban_qr.jasper");

    private final String modelo;

    FebrabanModelo(String modelo)
    {
        this.modelo = modelo;
    }

    /** The class-path name of the compiled template. */
    public String getModelo()
    {
        return modelo;
    }
}
