/*
 * Stand-in for the maker's eddydata.registro library (licence check): the failure of the
 * registration, with the reason shown to the user.
 */
package eddydata.registro;

public class RegistroException extends Exception
{
    public RegistroException(String mensagem)
    {
        super(mensagem);
    }
}
