/*
 * Stand-in for the maker's eddydata.registro library (licence check). The maker's registration
 * service and its keys can't be had, so this stand-in ALWAYS refuses: the constructor throws
 * RegistroException. No key, setting, file or class passes it; Main then shows "Falha no registro
 * do sistema" and exits. Everything behind the check starts at Main.exibirLogin.
 */
package eddydata.registro;

public class Registro
{
    private String nomeEntidade;
    private int idParceiro;

    public Registro(int codigo, String sistema, int numero) throws RegistroException
    {
        throw new RegistroException("Registro do sistema '" + sistema + "' não disponível.");
    }

    public String getNomeEntidade()
    {
        return nomeEntidade;
    }

    public int getIdParceiro()
    {
        return idParceiro;
    }
}
