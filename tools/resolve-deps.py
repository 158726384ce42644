#!/usr/bin/env python3
"""Flattens the library graph for pom.xml.

Maven finds no jar for an AAR that a POM names without <type>aar</type>, so the pom lists every
library of the graph itself, each with its real type and no transitive dependencies. This walks the
POMs from the roots in tools/deps.txt, keeps the highest version of each library (as Gradle
would) unless a "pin" line names one, and prints the <dependency> elements that go between the
markers in pom.xml.  Usage: python3 tools/resolve-deps.py tools/deps.txt
"""
import sys, os, re, urllib.request, xml.etree.ElementTree as ET
REPO='https://repo.maven.apache.org/maven2'
CACHE='/tmp/pomcache'; os.makedirs(CACHE, exist_ok=True)
NS='{http://maven.apache.org/POM/4.0.0}'
def fetch(g,a,v):
    p=f"{g.replace('.','/')}/{a}/{v}/{a}-{v}.pom"; f=os.path.join(CACHE,p.replace('/','_'))
    if not os.path.exists(f):
        try: data=urllib.request.urlopen(f"{REPO}/{p}").read()
        except Exception as e: return None
        open(f,'wb').write(data)
    return open(f,'rb').read()
def vkey(v):
    parts=re.split(r'[.\-]',v); out=[]
    for x in parts:
        out.append((0,int(x),'') if x.isdigit() else (-1,0,x))
    return out
def t(e,n):
    x=e.find(NS+n) if e is not None else None
    return x.text.strip() if x is not None and x.text else None
def pominfo(g,a,v,depth=0):
    d=fetch(g,a,v)
    if d is None: return None
    root=ET.fromstring(d)
    props={'project.version':v,'project.groupId':g,'pom.version':v}
    mgmt={}
    par=root.find(NS+'parent')
    if par is not None and depth<5:
        pi=pominfo(t(par,'groupId'),t(par,'artifactId'),t(par,'version'),depth+1)
        if pi: props.update(pi['props']); mgmt.update(pi['mgmt'])
        props['project.parent.version']=t(par,'version')
    props.update({'project.version':v,'project.groupId':g,'pom.version':v,'version':v})
    pe=root.find(NS+'properties')
    if pe is not None:
        for c in pe: props[c.tag.replace(NS,'')]=(c.text or '').strip()
    def sub(s):
        for _ in range(5):
            s2=re.sub(r'\$\{([^}]+)\}',lambda m: props.get(m.group(1),m.group(0)),s)
            if s2==s: break
            s=s2
        return s
    dm=root.find(NS+'dependencyManagement')
    if dm is not None:
        for dd in dm.iter(NS+'dependency'):
            gg,aa,vv=sub(t(dd,'groupId') or ''),sub(t(dd,'artifactId') or ''),sub(t(dd,'version') or '')
            if t(dd,'scope')=='import' and depth<5:
                pi=pominfo(gg,aa,vv,depth+1)
                if pi: mgmt.update(pi['mgmt'])
            else: mgmt[(gg,aa)]=vv
    deps=[]
    de=root.find(NS+'dependencies')
    if de is not None:
        for dd in de.findall(NS+'dependency'):
            sc=t(dd,'scope') or 'compile'
            if sc not in ('compile','runtime'): continue
            if (t(dd,'optional') or 'false')=='true': continue
            gg,aa=sub(t(dd,'groupId')),sub(t(dd,'artifactId'))
            vv=t(dd,'version'); vv=sub(vv) if vv else mgmt.get((gg,aa))
            if vv: vv=vv.strip('[]()').split(',')[0]
            deps.append((gg,aa,vv,t(dd,'type') or None))
    return {'packaging':t(root,'packaging') or 'jar','deps':deps,'props':props,'mgmt':mgmt}
def main():
    roots=[]; pins={}
    for line in open(sys.argv[1]):
        line=line.split('#')[0].strip()
        if not line: continue
        if line.startswith('pin '):
            g,a,v=line[4:].split(':'); pins[(g,a)]=v
        else:
            g,a,v=line.split(':'); roots.append((g,a,v))
    best={}  # (g,a)->v
    for g,a,v in roots: best[(g,a)]=pins.get((g,a),v)
    changed=True
    while changed:
        changed=False
        seen=set(); todo=[k for k in best]
        for (g,a) in list(best):
            pass
        # recompute closure from roots with current best versions
        closure={}
        stack=[(g,a) for g,a,v in roots]
        while stack:
            g,a=stack.pop()
            if (g,a) in closure: continue
            v=best[(g,a)]
            pi=pominfo(g,a,v)
            if pi is None:
                print(f"MISSING {g}:{a}:{v}",file=sys.stderr); closure[(g,a)]=None; continue
            closure[(g,a)]=pi
            for gg,aa,vv,tt in pi['deps']:
                if vv is None: print(f"NOVERSION {gg}:{aa} from {g}:{a}",file=sys.stderr); continue
                if (gg,aa) in pins: vv=pins[(gg,aa)]
                cur=best.get((gg,aa))
                if cur is None or vkey(vv)>vkey(cur):
                    if cur is not None and (gg,aa) in closure: changed=True
                    best[(gg,aa)]=vv
                stack.append((gg,aa))
        if changed: continue
    for (g,a),pi in sorted(closure.items()):
        if pi is None or pi['packaging']=='pom': continue
        typ='<type>aar</type>' if pi['packaging']=='aar' else ''
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{best[(g,a)]}</version>{typ}"
              f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
main()
