#!/usr/bin/env python3
"""Regenerates the build list. From a checkout root, after `mvn -B -q compile` (R, AARs) and
`mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt`: finds the largest set
of src/main/java files that compiles (with stubs/java and the generated R) by dropping files with
errors until none are left, writes the left-out files with the first error of each to
target/fixpoint/reasons.txt, and rewrites the pom's compiler <excludes> to leave out exactly those."""
import os, re, subprocess, sys
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
# classes unpacked from AARs are in target/classes, but so are our own classes: use a copy without ours
aar = 'target/fixpoint/aarclasses'
if not os.path.isdir(aar):
    os.makedirs(aar)
    subprocess.run('cp -r target/classes/android target/classes/androidx %s/ 2>/dev/null; for d in target/classes/com/*; do case $d in */obnolio|*/huawei|*/chinamobile) ;; *) mkdir -p %s/com; cp -r $d %s/com/;; esac; done; for d in target/classes/*; do b=$(basename $d); case $b in com|android|androidx|support|client|lib|common|stubs|META-INF) ;; *) cp -r $d %s/;; esac; done' % (aar, aar, aar, aar), shell=True)
cp = open('target/classpath.txt').read().strip() + ':' + aar
def java(root):
    out = []
    for d, _, fs in os.walk(root):
        out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return out
fixed = java('stubs/java') + java('target/generated-sources/r')
cand = set(java('src/main/java'))
reasons = {}
for it in range(40):
    with open('target/fixpoint/args', 'w') as f:
        # a piece A.2.java goes after A.java, so that A.java is the copy built when both declare one class
        f.write('\n'.join(sorted(cand, key=lambda x: (x.endswith('.2.java'), x)) + fixed))
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-proc:none', '-implicit:none', '-Xmaxerrs', '100000',
                        '-d', 'target/fixpoint/out', '-cp', cp, '-sourcepath', '', '@target/fixpoint/args'],
                       capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    for m in re.finditer(r'^(\S+\.java):\d+: error: (.*)\n(?:.*\n){0,2}?(?:\s*symbol:\s*(.*)\n)?', r.stderr, re.M):
        if m.group(1) not in reasons:
            reasons[m.group(1)] = (m.group(2) + (': ' + m.group(3) if m.group(3) else '')).strip()
    badmain = {b for b in bad if b.startswith('src/main/java')}
    print('round', it, 'files', len(cand), 'errors in', len(bad), file=sys.stderr)
    if bad - badmain:
        print('errors outside src/main/java:', sorted(bad - badmain)[:20], file=sys.stderr)
        print(r.stderr[:3000], file=sys.stderr)
        sys.exit(1)
    if not badmain:
        if r.returncode != 0:
            print(r.stderr[:3000], file=sys.stderr)
            sys.exit(1)
        break
    cand -= badmain
left = sorted(os.path.relpath(f, 'src/main/java') for f in set(java('src/main/java')) - cand)
open('target/fixpoint/leftout.txt', 'w').write('\n'.join(left) + '\n')
with open('target/fixpoint/reasons.txt', 'w') as f:
    for l in left:
        f.write('%s\t%s\n' % (l, reasons.get('src/main/java/' + l, '')))
print(len(left), 'left out,', len(cand), 'compile', file=sys.stderr)

import excludes
excludes.write(left)
