/*
 * Sets up the shared cancellation-by-type dialog for open debts. The constructor passes a title
 * and the alias "D", filtroTipo narrows the search by debt type, and exibirRelatorio hands the
 * finished search to RptExtratoCancelamentoTipo.
 */
package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

/**
 * <p>Relação das dívidas abertas canceladas, por devedor, mês e motivo do cancelamento</p>
 */
@SuppressWarnings("serial")
public class DlgCancelamentoTipoDivida extends DlgCancelamentoPorTipo {

    public DlgCancelamentoTipoDivida(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgCancelamentoTipoDivida(Frame parent, Acesso acesso) {
        super(parent, acesso, "CANCELAMENTOS POR TIPO DE DÍVIDA - ABERTAS", "D");
    }

    protected String filtroTipo(Object tipo) {
        // For example, tipo 4 gives " AND D.ID_TIPO = 4", appended in its string form.
        return " AND D.ID_TIPO = " + tipo;
    }

    protected void exibirRelatorio(String pesquisa) {
        RptExtratoCancelamentoTipo rpt = new RptExtratoCancelamentoTipo(acesso, null, pesquisa);
        rpt.exibirRelatorio();
    }
}
