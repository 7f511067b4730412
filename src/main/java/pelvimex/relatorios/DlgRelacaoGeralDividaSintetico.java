package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

/**
 * Relação Dívidas Abertas > Sintético: os saldos em aberto de um intervalo de exercícios, por
 * devedor, inscrição, exercício e tributo, impressos por RptRelacaoGeralDividaSintetico.
 */
public class DlgRelacaoGeralDividaSintetico extends DlgRelacaoGeralDivida {

    public DlgRelacaoGeralDividaSintetico(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * O relatório usa a pesquisa como condição completa em duas consultas (na segunda seguida de
     * AND) e põe a ordem entre a pesquisa e um " P.NOME" final, por isso ela é " ORDER BY" ou
     * " ORDER BY coluna,".
     */
    public DlgRelacaoGeralDividaSintetico(Frame parent, Acesso acesso) {
        super(parent, acesso, "RELAÇÃO GERAL DE DÍVIDAS ABERTAS - SINTÉTICO",
                "DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA ",
                " ORDER BY", " ORDER BY L.NOME,", " ORDER BY D.INSCRICAO,");
    }

    protected void exibirRelatorio(String ordem, String pesquisa) {
        RptRelacaoGeralDividaSintetico rpt = new RptRelacaoGeralDividaSintetico(this, acesso, ordem, pesquisa);
        rpt.exibirRelatorio();
    }
}
