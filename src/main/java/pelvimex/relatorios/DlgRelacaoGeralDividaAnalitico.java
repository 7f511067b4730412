package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

/**
 * Relação Dívidas Abertas > Analítico: as parcelas em aberto de um intervalo de exercícios, por
 * devedor e inscrição, com o parcelamento do devedor, impressas por
 * RptRelacaoGeralDividaAnalitico.
 */
public class DlgRelacaoGeralDividaAnalitico extends DlgRelacaoGeralDivida {

    public DlgRelacaoGeralDividaAnalitico(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * A ordem é a cláusula ORDER BY inteira, sobre colunas da lista do relatório (é SELECT
     * DISTINCT).
     */
    public DlgRelacaoGeralDividaAnalitico(Frame parent, Acesso acesso) {
        super(parent, acesso, "RELAÇÃO GERAL DE DÍVIDAS ABERTAS - ANALÍTICO",
                "DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA ",
                " ORDER BY P.NOME, D.INSCRICAO, D.ID_EXERCICIO, DI.PARCELA",
                " ORDER BY L.NOME, I.NUMERO, P.NOME, D.INSCRICAO, D.ID_EXERCICIO, DI.PARCELA",
                " ORDER BY D.INSCRICAO, P.NOME, D.ID_EXERCICIO, DI.PARCELA");
    }

    protected void exibirRelatorio(String ordem, String pesquisa) {
        RptRelacaoGeralDividaAnalitico rpt = new RptRelacaoGeralDividaAnalitico(this, acesso, ordem, pesquisa);
        rpt.exibirRelatorio();
    }
}
