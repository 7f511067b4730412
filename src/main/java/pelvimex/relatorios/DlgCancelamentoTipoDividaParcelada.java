package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

/**
 * <p>Relação dos parcelamentos cancelados, por devedor, mês e motivo do cancelamento</p>
 */
@SuppressWarnings("serial")
public class DlgCancelamentoTipoDividaParcelada extends DlgCancelamentoPorTipo {

    public DlgCancelamentoTipoDividaParcelada(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgCancelamentoTipoDividaParcelada(Frame parent, Acesso acesso) {
        super(parent, acesso, "CANCELAMENTOS POR TIPO DE DÍVIDA - PARCELADAS", "DP");
    }

    /**
     * O cancelamento tira as parcelas do parcelamento; as dívidas que ele tinha ficam em
     * DIVIDA_PARCELAMENTO_CANCELADO, por onde se chega ao tributo.
     */
    protected String filtroTipo(Object tipo) {
        return " AND EXISTS (SELECT 1 FROM DIVIDA_PARCELAMENTO_CANCELADO DPC"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DPC.ID_DIVIDA"
                + " WHERE DPC.ID_PARCELAMENTO = DP.ID_PARCELAMENTO"
                + " AND D.ID_TIPO = " + tipo + ")";
    }

    protected void exibirRelatorio(String pesquisa) {
        RptExtratoCancelamentoTipoParcelada rpt = new RptExtratoCancelamentoTipoParcelada(acesso, null, pesquisa);
        rpt.exibirRelatorio();
    }
}
