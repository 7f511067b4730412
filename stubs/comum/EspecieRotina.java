/*
 * Stand-in for the maker's comum library: the kind of routine recorded in the user-activity audit
 * (Funcao.registrarRotinaUsuario).
 */
package comum;

public enum EspecieRotina
{
    calculo
}
